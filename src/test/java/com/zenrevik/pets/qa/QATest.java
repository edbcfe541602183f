/*
 * Robolectric tests of the prize quiz. openQuiz logs in the given mobile number, grants
 * permissions, taps the Home tile tagged "tag_home_1", follows into Main's question button and
 * builds the quiz from the intent that is started. choose turns the pager to a question and clicks
 * its options, and page finds that question's view by its title. answerAll answers the four seeded
 * questions, confirms the submit dialog and opens the result. Each test uses its own mobile number
 * so that the answer sheets stored by the stub server stay apart.
 */
package com.zenrevik.pets.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.HomeActivity;
import com.zenrevik.pets.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.PetsServer;

/** J10-J12: the 有奖问答 tab, answering today's questions, the result and the history. */
@RunWith(RobolectricTestRunner.class)
public class QATest {

    /**
     * Option indexes 0, 1 and 2 map to the views of answers A, B and C.
     */
    private static final int[] OPTION = {R.id.item_question_answer_a, R.id.item_question_answer_b, R.id.item_question_answer_c};

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /** Home's 有奖问答 tile, Main's QA tab, 开始答题. */
    private QAQuestionActivity openQuiz(String mobile) throws Exception {
        Jobs.login(mobile);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View tile = home.getWindow().getDecorView().findViewWithTag("tag_home_1");
        // The tap is sent as a down and then an up touch event at (5, 5) inside the tile.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_question).performClick();
        return Robolectric.buildActivity(QAQuestionActivity.class,
                Jobs.until(() -> shadowOf(main).getNextStartedActivity())).setup().get();
    }

    /** Picks the options (0 = A) of question q (0-based) on its page. */
    private static void choose(QAQuestionActivity quiz, int q, int... options) {
        ViewPager pager = (ViewPager) quiz.findViewById(R.id.view_pager);
        // Moving without smooth scrolling makes page q current at once, so page can then find it
        // among the pager's children.
        pager.setCurrentItem(q, false);
        for (int o : options) {
            page(pager, q).findViewById(OPTION[o]).performClick();
            // Idling the main looper after each click runs the work the click posted before the
            // next option is clicked.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View page(ViewPager pager, int q) {
        // The pager's child order need not follow question order, so the page is found by a title
        // that starts with its number, e.g. q = 2 looks for "3/".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (((TextView) v.findViewById(R.id.item_question_title)).getText().toString().startsWith((q + 1) + "/")) return v;
        }
        // Fails the test when that question's page is not among the current children.
        throw new AssertionError("no page for question " + (q + 1));
    }

    /** The seeded quiz: 1 B, 2 C, 3 AB (multiple), 4 A; question 2 is answered wrong. */
    private QAResultActivity answerAll(String mobile) throws Exception {
        final QAQuestionActivity quiz = openQuiz(mobile);
        choose(quiz, 0, 1);
        // Question 2 gets A while its answer is C: the one wrong answer.
        choose(quiz, 1, 0);
        // Question 3 takes several answers, so both A and B are clicked.
        choose(quiz, 2, 0, 1);
        choose(quiz, 3, 0);
        quiz.findViewById(R.id.save_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定提交?", shadowOf(confirm).getMessage().toString());
        // Only the positive button of the "确定提交?" dialog submits.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Robolectric.buildActivity(QAResultActivity.class,
                Jobs.until(() -> shadowOf(quiz).getNextStartedActivity())).setup().get();
    }

    @Test
    public void aQuestionLeftUnansweredStopsTheSubmit() throws Exception {
        QAQuestionActivity quiz = openQuiz("13800001101");
        choose(quiz, 0, 1);
        // Questions 1 and 3 are answered and 2 and 4 are left, hence "还有2题".
        choose(quiz, 2, 0);
        quiz.findViewById(R.id.save_btn).performClick();
        assertEquals("还有2题没有选择答案，不能提交", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the looper runs, no result page is started and the server holds no sheet for this
        // user.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(PetsServer.store().where("sheet", "uid", Jobs.login("13800001101").getId()).isEmpty());
    }

    @Test
    public void theAnswersAreGradedAndTheResultShowsTheCountsAndThePrize() throws Exception {
        QAResultActivity result = answerAll("13800001102");
        assertEquals("正确：3", ((TextView) result.findViewById(R.id.tv_correct)).getText().toString());
        assertEquals("错误：1", ((TextView) result.findViewById(R.id.tv_error)).getText().toString());
        // Three right answers earn 6 pet coins in the seeded data, 2 for each.
        assertEquals("结果：答对3题，获得6宠物币", ((TextView) result.findViewById(R.id.tv_prize)).getText().toString());
        // One submit stores exactly one sheet for the user.
        assertEquals(1, PetsServer.store().where("sheet", "uid", Jobs.login("13800001102").getId()).size());
    }

    @Test
    public void theHistoryShowsTheWrongAnswerFirstWithTheRightOne() throws Exception {
        QAResultActivity result = answerAll("13800001103");
        result.findViewById(R.id.btn_history).performClick();
        final QAHistoryActivity history = Robolectric.buildActivity(QAHistoryActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        // The history reuses the question layout with the submit button hidden.
        assertEquals(View.GONE, history.findViewById(R.id.save_btn).getVisibility());
        final ViewPager pager = (ViewPager) history.findViewById(R.id.view_pager);
        Jobs.until(() -> pager.getChildCount() > 0);
        // The wrong answer is listed first: the first page is the sleep question (question 2),
        // with the right answer C and its explanation shown.
        View first = page(pager, 0);
        assertTrue(((TextView) first.findViewById(R.id.item_question_title)).getText().toString().endsWith("猫咪每天大约睡多久？"));
        assertEquals("答案：C", ((TextView) first.findViewById(R.id.item_question_answer)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_question_explain_ll).getVisibility());
    }
}
