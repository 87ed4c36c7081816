package contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the stand-in server (see ContentServer).
 * The calls the app makes, by the last two segments of their path: the member, common,
 * information and shared parts. The channel parts are in LifeApi.
 */
class Api {

    static final int PAGE_SIZE = 10;

    static Object call(Store s, String call, ContentServer.Request r) throws Exception {
        String[] parts = call.split("/");
        if (parts[0].equals("member")) {
            return member(s, parts[1], r);
        }
        if (parts[0].equals("common")) {
            return common(s, parts[1], r);
        }
        return LifeApi.call(s, call, r);
    }

    // ---------------------------------------------------------------- replies

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("result", 0);
    }

    static JSONObject fail(String why) throws JSONException {
        return new JSONObject().put("result", 1).put("failInfo", why);
    }

    static JSONObject list(List<JSONObject> items) throws JSONException {
        return ok().put("resultInfo", new JSONArray(items));
    }

    /** One page of items, with the true totals. */
    static JSONObject paged(List<JSONObject> items, int page) throws JSONException {
        int from = Math.min(items.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(items.size(), from + PAGE_SIZE);
        return list(items.subList(from, to)).put("totalRow", items.size())
                .put("totalPage", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** A copy of row with only the given keys (missing ones left out). */
    static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            if (row.has(key)) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }

    static JSONObject copy(JSONObject row) throws JSONException {
        return new JSONObject(row.toString());
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("id"), a.optLong("id"));
            }
        });
        return rows;
    }

    /** Adds one to a counter and gives its new value. */
    static long bump(JSONObject row, String key) throws JSONException {
        long value = row.optLong(key) + 1;
        row.put(key, value);
        return value;
    }

    static String shortNow() {
        return new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- members

    static JSONObject memberByAccount(Store s, String account) {
        List<JSONObject> rows = s.where("members", "account", account);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JSONObject memberById(Store s, long id) {
        return s.find("members", id);
    }

    static JSONObject loginReply(JSONObject m) throws JSONException {
        return pick(m, "id", "account", "email", "phonenumber", "logo", "cmoney", "grade", "experience",
                "issend", "isread", "nickname", "sex").put("result", 0);
    }

    /** Records something a member did, for his trends list. */
    static void addTrend(Store s, String account, String action, String style, long actionId, String descript)
            throws JSONException {
        JSONObject m = memberByAccount(s, account);
        if (m == null) {
            return;
        }
        JSONObject target = target(s, style, actionId);
        s.insert("trends", new JSONObject().put("account", account).put("nickname", m.optString("nickname"))
                .put("logo", m.optLong("logo")).put("type", action).put("style", style).put("actionid", actionId)
                .put("descript", descript).put("createtime", shortNow())
                .put("content", target == null ? "" : target));
    }

    /** A new member's row, as registering and a first login from another platform write it. */
    private static JSONObject newMember(Store s, ContentServer.Request r, String password) throws JSONException {
        return s.insert("members", new JSONObject().put("account", r.get("account")).put("password", password)
                .put("nickname", r.get("nickname")).put("email", "").put("phonenumber", "").put("logo", 0)
                .put("cmoney", 0).put("grade", 1).put("experience", 0).put("issend", "1").put("isread", "1")
                .put("sex", "保密"));
    }

    private static Object member(Store s, String name, ContentServer.Request r) throws Exception {
        JSONObject m;
        switch (name) {
        case "add":
            if (memberByAccount(s, r.get("account")) != null) {
                return fail("用户名已存在");
            }
            newMember(s, r, r.get("password"));
            return ok();
        case "load":
            m = memberByAccount(s, r.get("account"));
            if (m == null || !m.optString("password").equals(r.get("password"))) {
                return fail("用户名或密码错误");
            }
            return loginReply(m);
        case "loadthird":
            m = memberByAccount(s, r.get("account"));
            if (m == null) {
                m = newMember(s, r, "").put("style", r.get("style"));
            }
            return loginReply(m);
        case "memberLogo":
            m = memberById(s, r.getLong("mid"));
            if (m == null) {
                return "1";
            }
            m.put("logo", s.addImage(r.parts().values().iterator().next()));
            return "0";
        case "edit":
            m = memberById(s, r.getLong("mid"));
            if (m == null) {
                return fail("用户不存在");
            }
            for (String key : new String[] { "nickname", "sex" }) {
                if (r.query.containsKey(key)) {
                    m.put(key, r.get(key));
                }
            }
            return ok();
        case "changePwd":
            m = memberById(s, r.getLong("mid"));
            if (m == null || !m.optString("password").equals(r.get("oldpsd"))) {
                return fail("原密码错误");
            }
            m.put("password", r.get("newpsd"));
            return ok();
        case "bindmailcode":
        case "vanidateCodeMail":
            m = memberByAccount(s, r.get("username"));
            if (name.equals("vanidateCodeMail") && (m == null || !m.optString("email").equals(r.get("email")))) {
                return fail("该邮箱未绑定此用户");
            }
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            s.insert("mails", new JSONObject().put("to", r.get("email")).put("code", code));
            return ok().put("code", code);
        case "findPwd":
            m = memberByAccount(s, r.get("username"));
            if (r.query.containsKey("password")) {
                if (m == null) {
                    return fail("用户不存在");
                }
                m.put("password", r.get("password"));
                return ok();
            }
            return m != null && m.optString("email").equals(r.get("email")) ? ok() : fail("该邮箱未绑定此用户");
        case "bindPhoneOrMail":
            m = memberById(s, r.getLong("mid"));
            if (m == null) {
                return fail("用户不存在");
            }
            m.put(r.get("style").equals("2") ? "phonenumber" : "email", r.get("bindname"));
            return ok();
        case "unbindPhoneOrMail":
            m = memberById(s, r.getLong("mid"));
            if (m == null || !m.optString("password").equals(r.get("password"))) {
                return fail("密码错误");
            }
            m.put(r.get("style").equals("2") ? "phonenumber" : "email", "");
            return ok();
        case "pushClient":
            m = memberByAccount(s, r.get("account"));
            if (m != null) {
                m.put("clientid", r.get("clientid"));
            }
            return ok();
        case "startClient":
        case "bindThirdAccount":
            s.insert(name, new JSONObject().put("account", r.get("account")).put("createtime", Store.now()));
            return ok();
        case "grade":
            m = memberById(s, r.getLong("mid"));
            if (m == null) {
                return fail("用户不存在");
            }
            return ok().put("grade", m.optInt("grade")).put("gap", gap(m));
        case "updetail":
            m = memberByAccount(s, r.get("account"));
            if (m == null) {
                return fail("用户不存在");
            }
            int experience = m.optInt("experience");
            return ok().put("gap", gap(m)).put("experience", experience).put("gapday", (gap(m) + 9) / 10)
                    .put("weekexperience", experience % 100).put("changerank", 0)
                    .put("percent", Math.min(99, experience / 10)).put("alreadyrate", experience % 100);
        case "tasklist":
            return list(s.rows("tasks"));
        case "unreadNumber":
            return unread(s, r.get("account"));
        case "myMessage":
            return paged(newestFirst(s.where("messages", "account", r.get("account"))), r.page());
        case "messageState":
            m = s.find("messages", r.getLong("messageid"));
            if (m != null) {
                m.put("state", r.getLong("state"));
            }
            return ok();
        case "myDynamic":
            return paged(newestFirst(s.where("trends", "account", r.get("account"))), r.page());
        case "delDynamic":
            m = s.find("trends", r.getLong("dynamicid"));
            if (m == null) {
                return fail("动态不存在");
            }
            s.remove("trends", m);
            return ok();
        case "myCollect":
            return myCollect(s, r.get("account"), r.get("type"));
        case "addCollect":
        case "cancalCollect":
        case "checkCollect":
            return collect(s, name, r);
        case "delCollect":
            m = s.find("collections", r.getLong("collectid"));
            if (m == null) {
                return fail("收藏不存在");
            }
            s.remove("collections", m);
            return ok();
        case "myAppraise":
        case "replyAppraise":
            return myComments(s, name.equals("myAppraise") ? "account" : "beaccount", r.get("account"), r.page());
        case "extendsRead":
            m = memberByAccount(s, r.get("account"));
            if (m != null) {
                m.put("isread", r.get("state"));
            }
            return ok();
        case "membermsend":
            return pushState(s, r.get("account"));
        case "bindColumn":
            m = memberByAccount(s, r.get("account"));
            if (m == null) {
                return fail("用户不存在");
            }
            JSONObject push = m.optJSONObject("push");
            if (push == null) {
                push = new JSONObject();
                m.put("push", push);
            }
            push.put(r.get("columnid"), r.get("type"));
            return ok();
        case "suggest":
            JSONObject body = new JSONObject(r.text());
            s.insert("suggestions", new JSONObject().put("account", body.optString("account"))
                    .put("suggest", body.optString("suggest")).put("createtime", Store.now()).put("replystate", "0"));
            return ok();
        case "suggestlist":
            return list(s.where("suggestions", "account", r.get("account")));
        case "myImage":
            List<JSONObject> images = new ArrayList<JSONObject>();
            for (JSONObject p : newestFirst(s.where("pictures", "account", r.get("account")))) {
                images.add(pick(p, "id", "imageid", "title", "nickname", "uploadtime", "interested", "bad"));
            }
            return list(images);
        default:
            return null;
        }
    }

    /** Experience still needed for the next level: a level each 100 points. */
    private static int gap(JSONObject m) {
        return Math.max(0, m.optInt("grade") * 100 - m.optInt("experience"));
    }

    private static JSONObject unread(Store s, String account) throws JSONException {
        int tasks = 0;
        for (JSONObject task : s.rows("tasks")) {
            if (task.optInt("state") == 0) {
                tasks++;
            }
        }
        int collects = 0;
        int coupons = 0;
        for (JSONObject c : s.where("collections", "account", account)) {
            if (c.optString("type").equals("5")) {
                coupons++;
            } else {
                collects++;
            }
        }
        int replies = 0;
        for (JSONObject c : s.where("comments", "beaccount", account)) {
            if (c.optInt("state") == 0) {
                replies++;
            }
        }
        int messages = 0;
        for (JSONObject msg : s.where("messages", "account", account)) {
            if (msg.optInt("state") == 0) {
                messages++;
            }
        }
        return ok().put("taskcount", tasks).put("collectcount", collects).put("cuponcount", coupons)
                .put("appraisecount", replies).put("messagecount", messages);
    }

    private static JSONObject pushState(Store s, String account) throws JSONException {
        JSONObject m = memberByAccount(s, account);
        JSONObject push = m == null ? null : m.optJSONObject("push");
        List<JSONObject> states = new ArrayList<JSONObject>();
        for (JSONObject column : s.where("columns", "parentid", 0)) {
            String id = column.optString("id");
            states.add(new JSONObject().put("id", id).put("name", column.optString("name"))
                    .put("state", push == null ? "0" : push.optString(id, "0")));
        }
        return list(states);
    }

    // ---------------------------------------------------------------- collections

    private static JSONObject findCollection(Store s, ContentServer.Request r) {
        for (JSONObject c : s.where("collections", "account", r.get("account"))) {
            if (c.optString("type").equals(r.get("type")) && c.optString("style").equals(r.get("style"))
                    && c.optLong("actionid") == r.getLong("actionid")) {
                return c;
            }
        }
        return null;
    }

    /** checkCollect answers 1 when collected, 0 when not. */
    private static JSONObject collect(Store s, String name, ContentServer.Request r) throws JSONException {
        JSONObject c = findCollection(s, r);
        if (name.equals("checkCollect")) {
            return new JSONObject().put("result", c == null ? 0 : 1);
        }
        if (memberByAccount(s, r.get("account")) == null) {
            return fail("请先登录");
        }
        if (name.equals("addCollect")) {
            if (c == null) {
                s.insert("collections", new JSONObject().put("account", r.get("account")).put("type", r.get("type"))
                        .put("style", r.get("style")).put("actionid", r.getLong("actionid")));
                addTrend(s, r.get("account"), "收藏", r.get("style"), r.getLong("actionid"), "");
            }
            return ok();
        }
        if (c == null) {
            return fail("未收藏");
        }
        s.remove("collections", c);
        return ok();
    }

    private static JSONObject myCollect(Store s, String account, String type) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(s.where("collections", "account", account))) {
            if (c.optString("type").equals(type)) {
                JSONObject target = target(s, c.optString("style"), c.optLong("actionid"));
                if (target != null) {
                    items.add(pick(c, "id", "actionid", "style").put("sourceim", target));
                }
            }
        }
        return list(items);
    }

    // ---------------------------------------------------------------- targets

    /**
     * What an id of a kind (a comment / collection type code) stands for, with the keys the
     * app's lists read from a collection, comment or trend target.
     */
    static JSONObject target(Store s, String style, long id) throws JSONException {
        JSONObject row;
        switch (style) {
        case "1": case "6": case "9":
            row = s.find("articles", id);
            if (row == null) {
                return null;
            }
            JSONObject article = pick(row, "title", "logo", "columnid", "descript", "author", "publishtime",
                    "scapeid", "schoolid");
            return article.put("content", row.optString("descript")).put("imageid", row.optLong("logo"))
                    .put("appraisemount", commentCount(s, id, style));
        case "2":
            row = s.find("goods", id);
            return row == null ? null : pick(row, "title", "logo", "floatlayer").put("descript", row.optString("content"));
        case "3":
            row = s.find("jokes", id);
            return row == null ? null : pick(row, "title", "content", "publishtime");
        case "4":
            row = s.find("cools", id);
            return row == null ? null : pick(row, "title", "imageid").put("logo", row.optLong("imageid"));
        case "5":
            row = s.find("scenery", id);
            return row == null ? null : pick(row, "title", "content", "logo");
        case "8":
            row = s.find("schools", id);
            return row == null ? null : pick(row, "title", "content", "logo");
        case "7": case "a":
            row = s.find("events", id);
            return row == null ? null : pick(row, "title", "logo", "location", "begintime", "cost", "schoolid")
                    .put("author", row.optString("source"));
        case "c":
            List<JSONObject> pages = s.where("paperarticles", "pid", id);
            return pages.isEmpty() ? null : copy(pages.get(0));
        case "d":
            row = s.find("books", id);
            return row == null ? null : pick(row, "remoteurl", "name", "logo").put("title", row.optString("name"));
        case "h":
            row = s.find("sellers", id);
            return row == null ? null : pick(row, "name", "address", "remark", "perconsume", "logo", "star")
                    .put("imageid", row.optLong("logo"));
        case "i":
            row = s.find("coupons", id);
            return row == null ? null : pick(row, "title", "logo", "simplecontent", "slogan", "endtime");
        default:
            row = s.find("pictures", id);
            return row == null ? null : pick(row, "imageid", "title", "account", "uploadtime", "interested", "bad")
                    .put("logo", row.optLong("imageid"));
        }
    }

    // ---------------------------------------------------------------- comments

    static int commentCount(Store s, long imid, String type) {
        int count = 0;
        for (JSONObject c : s.where("comments", "imid", imid)) {
            if (c.optString("type").equals(type)) {
                count++;
            }
        }
        return count;
    }

    private static JSONObject comment(JSONObject c) throws JSONException {
        return pick(c, "id", "content", "appraisetime", "account", "accountname", "beaccount", "beaccountname",
                "parentid", "goodmount", "memberlogo").put("imtype", c.optString("type"))
                .put("informationid", c.optLong("imid"));
    }

    private static JSONObject myComments(Store s, String key, String account, int page) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : newestFirst(s.where("comments", key, account))) {
            JSONObject item = comment(c).put("state", c.optInt("state", 1)).put("becontent", c.optString("becontent"));
            JSONObject target = target(s, c.optString("type"), c.optLong("imid"));
            items.add(item.put("sourceim", target == null ? new JSONObject() : target));
        }
        return paged(items, page);
    }

    private static Object common(Store s, String name, ContentServer.Request r) throws Exception {
        JSONObject c;
        switch (name) {
        case "querycolumn":
            return list(s.where("columns", "parentid", r.get("cid")));
        case "informationlist":
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject a : newestFirst(s.where("articles", "columnid", r.get("columnid")))) {
                items.add(pick(a, "id", "title", "logo", "columnid", "descript", "author", "publishtime")
                        .put("appraisemount", commentCount(s, a.optLong("id"), "1")));
            }
            return paged(items, r.page());
        case "querybanner":
            List<JSONObject> banners = new ArrayList<JSONObject>();
            for (JSONObject b : s.where("banners", "columnid", r.get("columnid"))) {
                if (b.optString("type").equals(r.get("type"))) {
                    banners.add(b);
                }
            }
            return list(banners);
        case "informationdetail":
            return articleDetail(s, r.getLong("imid"), !r.get("isread").equals("0"));
        case "vote":
            JSONObject vote = new JSONObject(r.text());
            JSONObject article = s.find("articles", vote.optLong("imid"));
            JSONObject votes = article == null ? null : article.optJSONObject("votes");
            if (votes == null) {
                return fail("投票不存在");
            }
            JSONArray chosen = vote.getJSONArray("options");
            JSONArray options = votes.getJSONArray("option");
            for (int i = 0; i < chosen.length(); i++) {
                for (int j = 0; j < options.length(); j++) {
                    if (options.getJSONObject(j).optLong("id") == chosen.getJSONObject(i).optLong("id")) {
                        bump(options.getJSONObject(j), "votecount");
                    }
                }
            }
            return ok();
        case "appraiselist":
            List<JSONObject> comments = new ArrayList<JSONObject>();
            for (JSONObject each : newestFirst(s.where("comments", "imid", r.get("imid")))) {
                if (each.optString("type").equals(r.get("type"))) {
                    comments.add(comment(each));
                }
            }
            if (r.get("style").equals("2")) {
                Collections.sort(comments, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Integer.compare(b.optInt("goodmount"), a.optInt("goodmount"));
                    }
                });
            }
            return paged(comments, r.page());
        case "addAppraise":
        case "replyAppraise":
            JSONObject body = new JSONObject(r.text());
            JSONObject m = memberByAccount(s, body.optString("account"));
            if (m == null) {
                return fail("请先登录");
            }
            c = new JSONObject().put("imid", body.optLong("imid")).put("type", body.optString("type"))
                    .put("content", body.optString("content")).put("appraisetime", Store.now())
                    .put("account", m.optString("account")).put("accountname", body.optString("accountname"))
                    .put("memberlogo", m.optLong("logo")).put("goodmount", 0).put("parentid", -1).put("state", 1);
            if (name.equals("replyAppraise")) {
                c.put("parentid", body.optLong("parentid")).put("beaccount", body.optString("beaccount"))
                        .put("beaccountname", body.optString("beaccountname"))
                        .put("becontent", body.optString("becontent")).put("state", 0);
            }
            s.insert("comments", c);
            String descript = name.equals("addAppraise") ? c.optString("content")
                    : new JSONObject().put("content", c.optString("content")).put("beaccount", c.optString("beaccount"))
                            .put("beaccountname", c.optString("beaccountname")).put("parentid", c.optLong("parentid"))
                            .put("becontent", c.optString("becontent")).toString();
            addTrend(s, m.optString("account"), name.equals("addAppraise") ? "评论" : "回复评论",
                    c.optString("type"), c.optLong("imid"), descript);
            return ok();
        case "readAppraise":
            JSONArray ids = new JSONArray(r.text());
            for (int i = 0; i < ids.length(); i++) {
                c = s.find("comments", ids.optLong(i));
                if (c != null) {
                    c.put("state", 1);
                }
            }
            return ok();
        case "goodAppraise":
            c = s.find("comments", r.getLong("appraiseid"));
            if (c == null) {
                return fail("评论不存在");
            }
            bump(c, "goodmount");
            return ok();
        case "appraiseMount":
            return ok().put("appraisemount", s.where("comments", "parentid", r.get("appraiseid")).size());
        case "share":
            s.insert("shares", new JSONObject().put("style", r.get("style")).put("account", r.get("account"))
                    .put("imid", r.getLong("imid")));
            return ok();
        case "question":
            return list(s.rows("faq"));
        case "queryarea":
            return list(s.where("areas", "parentid", r.get("area")));
        case "downimage":
            return s.imageAddress(r.getLong("imageid"));
        default:
            return null;
        }
    }

    /** An article as the detail screen reads it; further reading only when asked for. */
    static JSONObject articleDetail(Store s, long id, boolean withReading) throws JSONException {
        JSONObject a = s.find("articles", id);
        if (a == null) {
            return fail("文章不存在");
        }
        JSONObject reply = ok().put("title", a.optString("title")).put("publishtime", a.optString("publishtime"))
                .put("author", a.optString("author")).put("resultInfo", a.getJSONArray("body"));
        if (withReading && a.has("readlist")) {
            List<JSONObject> reading = new ArrayList<JSONObject>();
            JSONArray readIds = a.getJSONArray("readlist");
            for (int i = 0; i < readIds.length(); i++) {
                JSONObject other = s.find("articles", readIds.optLong(i));
                if (other != null) {
                    reading.add(pick(other, "id", "publishtime", "title", "logo"));
                }
            }
            reply.put("readlist", new JSONArray(reading));
        }
        if (a.has("votes")) {
            reply.put("votes", a.getJSONObject("votes"));
        }
        return reply;
    }

    /** The JSON part of a multipart upload, and its file parts in order. */
    static JSONObject jsonPart(Map<String, byte[]> parts) throws JSONException {
        byte[] json = parts.get("json");
        return json == null ? new JSONObject() : new JSONObject(new String(json, java.nio.charset.StandardCharsets.UTF_8));
    }

    static List<byte[]> fileParts(Map<String, byte[]> parts) {
        List<String> names = new ArrayList<String>();
        for (Iterator<String> it = parts.keySet().iterator(); it.hasNext();) {
            String key = it.next();
            if (!key.equals("json")) {
                names.add(key);
            }
        }
        Collections.sort(names);
        List<byte[]> files = new ArrayList<byte[]>();
        for (String key : names) {
            files.add(parts.get(key));
        }
        return files;
    }
}
