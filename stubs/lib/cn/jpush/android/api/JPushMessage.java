/*
 * Stand-in for the JPush push client's answer to an alias operation: the alias, the caller's
 * sequence number and an error code (0, the operation succeeded).
 */
package cn.jpush.android.api;

public class JPushMessage {

    private final String mAlias;
    private final int mSequence;
    private final int mErrorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        mAlias = alias;
        mSequence = sequence;
        mErrorCode = errorCode;
    }

    public String getAlias() {
        return mAlias;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias='" + mAlias + "', sequence=" + mSequence + ", errorCode=" + mErrorCode + "}";
    }
}
