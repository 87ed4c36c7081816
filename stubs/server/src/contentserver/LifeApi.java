package contentserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in server (see ContentServer).
 * The calls of the channels: goods, pictures, sellers and coupons, scenery and city events,
 * schools, jokes and cool pictures, papers, magazines and books.
 */
class LifeApi {

    static Object call(Store s, String call, ContentServer.Request r) throws Exception {
        JSONObject row;
        switch (call) {
        // ------------------------------------------------------------ fashion
        case "fashion/goodslist":
            List<JSONObject> goods = new ArrayList<JSONObject>();
            for (JSONObject g : Api.newestFirst(s.where("goods", "type", r.get("type")))) {
                goods.add(Api.pick(g, "id", "source", "logo", "title", "floatlayer", "isworth"));
            }
            return Api.paged(goods, r.page());
        case "fashion/goodsDetail":
            row = s.find("goods", r.getLong("shop"));
            if (row == null) {
                return Api.fail("商品不存在");
            }
            List<JSONObject> goodsImages = new ArrayList<JSONObject>();
            JSONArray imageIds = row.getJSONArray("images");
            for (int i = 0; i < imageIds.length(); i++) {
                goodsImages.add(new JSONObject().put("id", i + 1).put("imageid", imageIds.getLong(i)));
            }
            return Api.ok().put("detail", Api.pick(row, "id", "title", "source", "price", "content", "publishtime",
                    "link", "isworth", "noworth", "floatlayer", "logo")).put("imagelist", new JSONArray(goodsImages));
        case "fashion/isworth":
            row = s.find("goods", r.getLong("shop"));
            if (row == null) {
                return Api.fail("商品不存在");
            }
            return Api.ok().put("worth", Api.bump(row, r.get("type").equals("1") ? "isworth" : "noworth"));

        // ------------------------------------------------------------ pictures
        case "chubeauty/candylist":
            return pictures(s, "candy", null);
        case "riversearch/scapeImageDetail":
            return pictures(s, "scape", r.get("scape"));
        case "talent/schoolImageDetail":
            return pictures(s, "school", r.get("schoolid"));
        case "chubeauty/uploadCandyImage":
            return addPicture(s, r, "candy", 0, r.get("account"));
        case "riversearch/uploadScapeImage":
            return addPicture(s, r, "scape", r.getLong("scape"), r.get("account"));
        case "talent/uploadSchoolImage":
            return addPicture(s, r, "school", r.getLong("schoolid"), r.get("account"));
        case "chubeauty/isloveImage":
            return love(s, "pictures", r.getLong("candyid"), r);
        case "riversearch/isloveImage":
            return love(s, "pictures", r.getLong("scapeimage"), r);
        case "talent/isloveImage":
            return love(s, "pictures", r.getLong("schoolimage"), r);

        // ------------------------------------------------------------ goodguy
        case "goodguy/codelist":
            return Api.ok().put("sellerstylelist", s.table("sellerstyles")).put("scorelist", s.table("scores"))
                    .put("naturelist", s.table("natures"));
        case "goodguy/sideDish":
            return sellers(s, r);
        case "goodguy/sideDishDetail":
            row = s.find("sellers", r.getLong("sid"));
            if (row == null) {
                return Api.fail("商家不存在");
            }
            List<JSONObject> foods = new ArrayList<JSONObject>();
            for (JSONObject f : s.where("foods", "sid", row.optLong("id"))) {
                foods.add(Api.pick(f, "id", "name").put("imageid", foodImage(s, f)));
            }
            return Api.ok().put("seller", Api.copy(row).put("cupontitle", couponTitle(s, row)))
                    .put("foodlist", new JSONArray(foods));
        case "goodguy/isgoseller":
            return go(s, "sellers", r.getLong("sid"), r.get("type").equals("1") ? "wantgo" : "alreadygo");
        case "goodguy/dishImage":
            return dishImages(s, r.getLong("sid"), r.get("style"));
        case "goodguy/foodnames":
            List<JSONObject> names = new ArrayList<JSONObject>();
            for (JSONObject f : s.where("foods", "sid", r.get("sid"))) {
                names.add(Api.pick(f, "id", "name"));
            }
            return Api.list(names);
        case "goodguy/addFoodName":
            if (r.get("name").trim().isEmpty()) {
                return Api.fail("菜名不能为空");
            }
            food(s, r.getLong("sid"), r.get("name"));
            return Api.ok();
        case "goodguy/goodfood":
            JSONArray ids = new JSONArray(r.text());
            for (int i = 0; i < ids.length(); i++) {
                JSONObject f = s.find("foods", ids.optLong(i));
                if (f != null) {
                    Api.bump(f, "goodmount");
                }
            }
            return Api.ok();
        case "goodguy/foodimages":
            List<JSONObject> foodImages = new ArrayList<JSONObject>();
            for (JSONObject p : picturesOf(s, "food", r.get("foodid"))) {
                foodImages.add(Api.pick(p, "id", "nickname", "imageid", "uploadtime").put("descript", p.optString("descript")));
            }
            return Api.list(foodImages);
        case "goodguy/uploadDishImage":
            return uploadDish(s, r);
        case "goodguy/addAppraise":
            JSONObject review = new JSONObject(r.text());
            JSONObject m = Api.memberByAccount(s, review.optString("account"));
            if (m == null) {
                return Api.fail("请先登录");
            }
            s.insert("reviews", new JSONObject().put("sid", review.optLong("sid")).put("account", m.optString("account"))
                    .put("nickname", m.optString("nickname")).put("memberlogo", m.optLong("logo"))
                    .put("content", review.optString("content")).put("appraisetime", Store.now())
                    .put("perconsume", review.optString("perconsume")).put("summaryscore", review.optInt("summaryscore")));
            Api.addTrend(s, m.optString("account"), "点评", "h", review.optLong("sid"), review.optString("content"));
            return Api.ok();
        case "goodguy/sellerAppraise":
            return Api.paged(Api.newestFirst(s.where("reviews", "sid", r.get("sid"))), r.page());
        case "goodguy/mistake":
            JSONObject mistake = new JSONObject(r.text());
            s.insert("mistakes", mistake.put("createtime", Store.now()));
            return Api.ok();
        case "goodguy/cuponBrand":
            List<JSONObject> brands = new ArrayList<JSONObject>();
            for (JSONObject b : s.rows("brands")) {
                brands.add(Api.copy(b).put("precount", s.where("coupons", "brandid", b.optLong("id")).size()));
            }
            return Api.paged(brands, r.page());
        case "goodguy/cuponBrandList":
            return coupons(s, "brandid", r.get("brandid"));
        case "goodguy/cuponList":
            return coupons(s, "sid", r.get("sid"));
        case "goodguy/cuponDetail":
            row = s.find("coupons", r.getLong("cupon"));
            return row == null ? Api.fail("优惠券不存在") : Api.copy(row).put("result", 0);

        // ------------------------------------------------------------ riversearch, talent
        case "riversearch/scapelist":
            List<JSONObject> spots = new ArrayList<JSONObject>();
            for (JSONObject spot : s.rows("scenery")) {
                spots.add(Api.pick(spot, "id", "title", "logo", "style", "alreadygo", "wantgo"));
            }
            return Api.paged(spots, r.page());
        case "riversearch/scapeDetail":
            row = s.find("scenery", r.getLong("scape"));
            if (row == null) {
                return Api.fail("景点不存在");
            }
            List<JSONObject> scapeImages = new ArrayList<JSONObject>();
            for (JSONObject p : picturesOf(s, "scape", row.optString("id"))) {
                scapeImages.add(Api.pick(p, "id", "imageid", "title").put("scapeid", row.optLong("id")));
            }
            return Api.ok().put("detail", Api.pick(row, "id", "title", "content", "biglogo"))
                    .put("imagelist", new JSONArray(scapeImages)).put("introduct", news(s, row.getJSONArray("introduct"), 2))
                    .put("strategy", news(s, row.getJSONArray("strategy"), 1));
        case "riversearch/scapeimDetail":
        case "talent/schoolimDetail":
            return Api.articleDetail(s, r.getLong("imid"), true);
        case "riversearch/isgoscape":
            return go(s, "scenery", r.getLong("scape"), r.get("type").equals("1") ? "wantgo" : "alreadygo");
        case "riversearch/cityevents":
            return Api.paged(events(s, "city", null), r.page());
        case "talent/schoolEvents":
            return Api.paged(events(s, "school", r.get("schoolid")), r.page());
        case "riversearch/cityEventsDetail":
            return eventDetail(s, r.getLong("cityevents"));
        case "talent/schoolEventsDetail":
            return eventDetail(s, r.getLong("eventid"));
        case "riversearch/isgoevents":
            return go(s, "events", r.getLong("cityevents"), r.get("type").equals("1") ? "interested" : "joinnumber");
        case "talent/isgoevents":
            return go(s, "events", r.getLong("eventid"), r.get("type").equals("1") ? "interested" : "joinnumber");
        case "riversearch/uploadEvent":
            return addEvent(s, r, "city");
        case "talent/uploadEvent":
            return addEvent(s, r, "school");
        case "talent/schoollist":
            List<JSONObject> schools = new ArrayList<JSONObject>();
            for (JSONObject school : s.rows("schools")) {
                schools.add(Api.pick(school, "id", "title", "logo"));
            }
            return Api.list(schools);
        case "talent/schoolDetail":
            return schoolDetail(s, r.getLong("schoolid"));

        // ------------------------------------------------------------ dzh
        case "dzh/jokelist":
            return Api.paged(funny(s, "jokes", "3"), r.page());
        case "dzh/coollist":
            return Api.paged(funny(s, "cools", "4"), r.page());
        case "dzh/jokeDetail":
            return funnyDetail(s, "jokes", "3", r.getLong("jokeid"));
        case "dzh/coolDetail":
            return funnyDetail(s, "cools", "4", r.getLong("coolid"));
        case "dzh/islovejoke":
            return love(s, "jokes", r.getLong("jokeid"), r);
        case "dzh/islovecool":
            return love(s, "cools", r.getLong("coolid"), r);
        case "dzh/uploadjoke":
            JSONObject joke = new JSONObject(r.text());
            m = Api.memberByAccount(s, joke.optString("source"));
            if (m == null) {
                return Api.fail("请先登录");
            }
            if (joke.optString("content").trim().isEmpty()) {
                return Api.fail("内容不能为空");
            }
            s.insert("jokes", new JSONObject().put("title", "").put("content", joke.optString("content"))
                    .put("source", m.optString("account")).put("nickname", m.optString("nickname"))
                    .put("publishtime", Store.now()).put("memberlogo", m.optLong("logo")).put("bad", 0).put("interested", 0));
            return Api.ok();
        case "dzh/uploadcool":
            m = Api.memberByAccount(s, r.get("source"));
            if (m == null) {
                return "1";
            }
            long coolImage = s.addImage(Api.fileParts(r.parts()).get(0));
            s.insert("cools", new JSONObject().put("title", r.get("title")).put("source", m.optString("account"))
                    .put("nickname", m.optString("nickname")).put("uploadtime", Store.now())
                    .put("memberlogo", m.optLong("logo")).put("bad", 0).put("interested", 0).put("imageid", coolImage));
            s.insert("pictures", new JSONObject().put("kind", "cool").put("imageid", coolImage).put("title", r.get("title"))
                    .put("account", m.optString("account")).put("nickname", m.optString("nickname"))
                    .put("uploadtime", Store.now()).put("interested", 0).put("bad", 0));
            return "0";

        // ------------------------------------------------------------ media
        case "media/medialist":
            return Api.list(s.where("media", "columnid", r.get("columnid")));
        case "media/offlineMedia":
            return Api.list(s.where("media", "offline", true));
        case "media/historylist":
            return Api.paged(Api.newestFirst(s.where("mediahistory", "abridge", r.get("abridge"))), r.page());
        case "media/mediaDetail":
            List<JSONObject> media = s.where("media", "abridge", r.get("abridge"));
            return media.isEmpty() ? Api.fail("报刊不存在")
                    : Api.pick(media.get(0), "descript", "culture", "logo").put("result", 0);
        case "media/booklist":
            return Api.paged(s.where("books", "style", r.get("style")), r.page());
        default:
            return null;
        }
    }

    /** Likes (type 1) or dislikes (type 0) an item; the new count, never 0 on success. */
    private static JSONObject love(Store s, String table, long id, ContentServer.Request r) throws JSONException {
        JSONObject row = s.find(table, id);
        if (row == null) {
            return Api.fail("内容不存在");
        }
        return Api.ok().put("islove", Api.bump(row, r.get("type").equals("1") ? "interested" : "bad"));
    }

    /** Want-to-go, been-there, interest or join: the new count. */
    private static JSONObject go(Store s, String table, long id, String counter) throws JSONException {
        JSONObject row = s.find(table, id);
        if (row == null) {
            return Api.fail("内容不存在");
        }
        return Api.ok().put("isgo", Api.bump(row, counter));
    }

    private static List<JSONObject> picturesOf(Store s, String kind, String owner) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : Api.newestFirst(s.where("pictures", "kind", kind))) {
            if (owner == null || p.optString("owner").equals(owner)) {
                rows.add(p);
            }
        }
        return rows;
    }

    private static JSONObject pictures(Store s, String kind, String owner) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject p : picturesOf(s, kind, owner)) {
            items.add(Api.pick(p, "id", "imageid", "title", "nickname", "uploadtime", "interested", "bad")
                    .put("scapeid", p.optLong("owner")));
        }
        return Api.list(items);
    }

    /** Picture kinds and the type code each has in collections and trends. */
    private static final List<String> KINDS = java.util.Arrays.asList("candy", "dish", "scape", "school", "food");
    private static final String[] PICTURE_STYLES = { "b", "e", "f", "g", "k" };

    /** Keeps an uploaded picture; the app takes the plain reply "0" as success. */
    private static Object addPicture(Store s, ContentServer.Request r, String kind, long owner, String account)
            throws JSONException {
        JSONObject m = Api.memberByAccount(s, account);
        if (m == null) {
            return "1";
        }
        JSONObject p = new JSONObject().put("kind", kind).put("owner", owner)
                .put("imageid", s.addImage(Api.fileParts(r.parts()).get(0))).put("title", r.get("title"))
                .put("descript", r.get("descript")).put("price", r.get("price")).put("style", r.get("style"))
                .put("account", account).put("nickname", m.optString("nickname")).put("uploadtime", Store.now())
                .put("interested", 0).put("bad", 0);
        s.insert("pictures", p);
        Api.addTrend(s, account, "上传", PICTURE_STYLES[KINDS.indexOf(kind)], p.optLong("id"), r.get("title"));
        return "0";
    }

    // ------------------------------------------------------------ sellers

    /** The area and all areas under it. */
    private static Set<String> areaTree(Store s, String area) {
        Set<String> tree = new HashSet<String>();
        tree.add(area);
        for (JSONObject child : s.where("areas", "parentid", area)) {
            tree.addAll(areaTree(s, child.optString("id")));
        }
        return tree;
    }

    private static JSONObject sellers(Store s, ContentServer.Request r) throws JSONException {
        Set<String> areas = areaTree(s, r.get("area").isEmpty() ? "2" : r.get("area"));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject seller : s.rows("sellers")) {
            if (areas.contains(seller.optString("area")) && matches(seller, "stylecode", r.get("sellerstyle"))
                    && matches(seller, "scorecode", r.get("score")) && matches(seller, "naturecode", r.get("nature"))) {
                items.add(Api.pick(seller, "id", "name", "address", "remark", "perconsume", "logo", "summaryscore")
                        .put("cuponcount", s.where("coupons", "sid", seller.optLong("id")).size()));
            }
        }
        return Api.paged(items, r.page());
    }

    private static boolean matches(JSONObject row, String key, String code) {
        return code.isEmpty() || row.optString(key).equals(code);
    }

    private static String couponTitle(Store s, JSONObject seller) {
        List<JSONObject> coupons = s.where("coupons", "sid", seller.optLong("id"));
        return coupons.isEmpty() ? "" : coupons.get(0).optString("title");
    }

    private static JSONObject coupons(Store s, String key, String value) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject c : s.where("coupons", key, value)) {
            items.add(Api.pick(c, "id", "title", "logo", "simplecontent", "slogan", "endtime"));
        }
        return Api.list(items);
    }

    /** A seller's food by name, added when new. */
    private static JSONObject food(Store s, long sid, String name) throws JSONException {
        for (JSONObject f : s.where("foods", "sid", sid)) {
            if (f.optString("name").equals(name)) {
                return f;
            }
        }
        return s.insert("foods", new JSONObject().put("sid", sid).put("name", name).put("goodmount", 0));
    }

    private static long foodImage(Store s, JSONObject food) {
        List<JSONObject> pictures = picturesOf(s, "food", food.optString("id"));
        return pictures.isEmpty() ? 0 : pictures.get(0).optLong("imageid");
    }

    private static JSONObject dishImages(Store s, long sid, String style) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        if (style.equals("1")) {
            for (JSONObject f : s.where("foods", "sid", sid)) {
                List<JSONObject> pictures = picturesOf(s, "food", f.optString("id"));
                JSONObject first = pictures.isEmpty() ? new JSONObject() : pictures.get(0);
                items.add(Api.pick(f, "id", "name", "goodmount").put("imageid", first.optLong("imageid"))
                        .put("nickname", first.optString("nickname")).put("price", first.optString("price")));
            }
        } else {
            for (JSONObject p : picturesOf(s, "dish", String.valueOf(sid))) {
                if (p.optString("style").equals(style)) {
                    items.add(Api.pick(p, "id", "nickname", "imageid", "price").put("name", p.optString("descript"))
                            .put("goodmount", p.optLong("interested")));
                }
            }
        }
        return Api.list(items);
    }

    /** Style 1 is a food's photo (kept under the food, added by name), 2 and 3 the seller's own. */
    private static Object uploadDish(Store s, ContentServer.Request r) throws JSONException {
        long sid = r.getLong("sid");
        if (r.get("style").equals("1")) {
            JSONObject f = food(s, sid, r.get("title"));
            return addPicture(s, r, "food", f.optLong("id"), r.get("account"));
        }
        return addPicture(s, r, "dish", sid, r.get("account"));
    }

    // ------------------------------------------------------------ scenery, events, schools

    private static JSONArray news(Store s, JSONArray articleIds, int type) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < articleIds.length(); i++) {
            JSONObject a = s.find("articles", articleIds.getLong(i));
            if (a != null) {
                items.put(new JSONObject().put("id", a.optLong("id")).put("type", type).put("title", a.optString("title")));
            }
        }
        return items;
    }

    private static final String[] EVENT_KEYS = { "id", "title", "logo", "begintime", "location", "cost", "source",
            "nickname", "interested", "joinnumber" };

    private static List<JSONObject> events(Store s, String kind, String schoolId) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject e : Api.newestFirst(s.where("events", "kind", kind))) {
            if (schoolId == null || e.optString("schoolid").equals(schoolId)) {
                items.add(Api.pick(e, EVENT_KEYS));
            }
        }
        return items;
    }

    private static JSONObject eventDetail(Store s, long id) throws JSONException {
        JSONObject e = s.find("events", id);
        if (e == null) {
            return Api.fail("活动不存在");
        }
        return Api.ok().put("detail", Api.pick(e, EVENT_KEYS)).put("content", e.getJSONArray("body"));
    }

    /** An event posted from the app: its text and its pictures, the first of which is its logo. */
    private static Object addEvent(Store s, ContentServer.Request r, String kind) throws JSONException {
        Map<String, byte[]> parts = r.parts();
        JSONObject event = Api.jsonPart(parts);
        JSONObject m = Api.memberByAccount(s, event.optString("source"));
        if (m == null || event.optString("title").trim().isEmpty()) {
            return "1";
        }
        JSONArray body = new JSONArray().put(new JSONObject().put("type", 1).put("content", event.optString("content")));
        long logo = 0;
        for (byte[] file : Api.fileParts(parts)) {
            long image = s.addImage(file);
            logo = logo == 0 ? image : logo;
            body.put(new JSONObject().put("type", 2).put("content", image));
        }
        s.insert("events", new JSONObject().put("kind", kind).put("schoolid", event.optLong("schoolid"))
                .put("title", event.optString("title")).put("logo", logo).put("begintime", event.optString("begintime"))
                .put("location", event.optString("location")).put("cost", event.optString("cost"))
                .put("source", m.optString("nickname")).put("nickname", m.optString("nickname"))
                .put("interested", 0).put("joinnumber", 0).put("body", body));
        return "0";
    }

    private static JSONObject schoolDetail(Store s, long id) throws JSONException {
        JSONObject school = s.find("schools", id);
        if (school == null) {
            return Api.fail("学校不存在");
        }
        JSONArray info = new JSONArray();
        JSONArray articleIds = school.getJSONArray("schoolinformation");
        for (int i = 0; i < articleIds.length(); i++) {
            JSONObject a = s.find("articles", articleIds.getLong(i));
            if (a != null) {
                info.put(Api.pick(a, "id", "title"));
            }
        }
        List<JSONObject> images = new ArrayList<JSONObject>();
        for (JSONObject p : picturesOf(s, "school", String.valueOf(id))) {
            images.add(Api.pick(p, "id", "title", "imageid"));
        }
        List<JSONObject> events = events(s, "school", String.valueOf(id));
        JSONObject reply = Api.ok().put("detail", Api.pick(school, "biglogo", "content", "title"))
                .put("schoolinformation", info).put("imagelist", new JSONArray(images));
        if (!events.isEmpty()) {
            reply.put("event", events.get(0));
        }
        return reply;
    }

    // ------------------------------------------------------------ jokes, cool pictures

    private static List<JSONObject> funny(Store s, String table, String type) throws JSONException {
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject row : Api.newestFirst(s.rows(table))) {
            items.add(Api.copy(row).put("appraisemount", Api.commentCount(s, row.optLong("id"), type)));
        }
        return items;
    }

    private static JSONObject funnyDetail(Store s, String table, String type, long id) throws JSONException {
        JSONObject row = s.find(table, id);
        if (row == null) {
            return Api.fail("内容不存在");
        }
        return Api.copy(row).put("appraisemount", Api.commentCount(s, id, type)).put("result", 0);
    }
}
