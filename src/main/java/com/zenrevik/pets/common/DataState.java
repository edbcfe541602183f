/*
 * Enumerates four data-loading states; the enum carries no fields or logic.
 */
package com.zenrevik.pets.common;

public enum DataState {
	DATA_INTI, DATA_UPDATE, DATA_NEXT, DATA_PREVIOUS;
}
