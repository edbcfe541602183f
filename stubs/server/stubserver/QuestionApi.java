// Stands in for the server's /app/question/* area: the quiz (seeded questions), grading of answer
// sheets with a coin reward, and the answer history.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

final class QuestionApi extends Api {

    @Override
    void routes() {
        on("question/getlist", q -> {
            q.me();
            JSONArray out = new JSONArray();
            for (JSONObject x : s.list("question")) out.add(question(x, ""));
            return ok(out);
        });
        on("question/answer", q -> {
            JSONObject u = q.me();
            String uid = u.getString("id");
            if (s.first("sheet", "uid", uid, "date", Store.today()) != null) throw fail("今天已经答过题了，明天再来吧");
            JSONObject answers;
            try {
                answers = JSON.parseObject(q.need("answer"));
            } catch (Exception e) {
                throw fail("答案格式错误");
            }
            JSONArray correct = new JSONArray(), error = new JSONArray();
            for (String qid : answers.keySet()) {
                JSONObject x = s.get("question", qid);
                if (x == null) continue;
                String given = sorted(answers.getString(qid));
                JSONObject o = question(x, given);
                o.put("correct_answer", x.getString("correct_answer"));
                (given.equals(sorted(x.getString("correct_answer"))) ? correct : error).add(o);
            }
            if (correct.isEmpty() && error.isEmpty()) throw fail("请作答");
            int coins = correct.size() * 2;
            addCoins(u, coins);
            String prize = "答对" + correct.size() + "题，获得" + coins + "宠物币";
            JSONObject sheet = s.add("sheet", obj("uid", uid, "date", Store.today(), "answer_time", Store.now(),
                    "correct", correct, "error", error, "prize", prize));
            return ok(result(sheet, uid), prize);
        });
        on("question/getanswerlist", q -> {
            String uid = q.uid();
            JSONArray out = new JSONArray();
            for (JSONObject sheet : newest(s.where("sheet", "uid", uid))) out.add(result(sheet, uid));
            return ok(out, out.isEmpty() ? "暂无答题记录" : ((JSONObject) out.get(0)).getString("prize"));
        });
    }

    private JSONObject result(JSONObject sheet, String uid) {
        return obj("correct", sheet.getJSONArray("correct"), "error", sheet.getJSONArray("error"),
                "lotteryStatus", LotteryApi.drawnToday(s, uid) ? 2 : 1, "answer_time", sheet.getString("answer_time"),
                "prize", sheet.getString("prize"));
    }

    /** QAQuestionModel; correct_answer stays empty while asking. */
    private static JSONObject question(JSONObject x, String answer) {
        return obj("id", x.getString("id"), "title", x.getString("title"), "answer_type", x.getString("answer_type"),
                "options", x.getJSONArray("options"), "correct_answer", "", "answer", answer);
    }

    private static String sorted(String letters) {
        char[] c = letters.replace(",", "").trim().toUpperCase().toCharArray();
        Arrays.sort(c);
        return new String(c);
    }
}
