/*
 * Stand-in for the shop's backend: the endpoints under /api/v1/ and their in-memory state, seeded
 * from stubs/data/shop.json. Answers use the keys of the app's Gson models (and the org.json keys
 * its screens read). Lists are paged; an empty list answers 204 as the app expects.
 */
package com.synera.android.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.synera.android.stubs.server.ShopServer.Call;
import com.synera.android.stubs.server.ShopServer.Reply;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ShopApi {

    static final int PAGE_SIZE = 6;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final JsonObject mData;
    /** Access-Token -> accountable id of the signed-in user. */
    private final Map<String, Integer> mTokens = new HashMap<>();
    private int mNextId = 20000;
    private final long mStarted = System.currentTimeMillis();

    public ShopApi(File dataFile) throws IOException {
        Reader reader = new InputStreamReader(open(dataFile), StandardCharsets.UTF_8);
        try {
            mData = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
    }

    private static InputStream open(File dataFile) throws IOException {
        if (dataFile != null && dataFile.isFile())
            return Files.newInputStream(dataFile.toPath());
        InputStream in = ShopApi.class.getResourceAsStream("/shop.json");
        if (in == null)
            throw new FileNotFoundException("shop.json not found (" + dataFile + ")");
        return in;
    }

    /** -Dshop.data, else stubs/data/shop.json from the working folder or one of its parents. */
    static File findDataFile() {
        String property = System.getProperty("shop.data");
        if (property != null)
            return new File(property);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File candidate = new File(dir, "stubs/data/shop.json");
            if (candidate.isFile())
                return candidate;
            candidate = new File(dir, "main/stubs/data/shop.json");
            if (candidate.isFile())
                return candidate;
            dir = dir.getParentFile();
        }
        return null;
    }

    // ---------------------------------------------------------------- routing

    public synchronized Reply handle(Call c) {
        String p0 = c.part(0);
        switch (p0) {
            case "images":
                return Images.png(c.part(1));
            case "maps":
                return places(c);
            case "":
                return c.method.equals("POST") ? addBankAccount(c) : null;
            case "banner_slider":
                return bannerSlider(c);
            case "search":
                return search(c);
            case "landing":
                return landing(c);
            case "filters":
                return Reply.ok(o("filters", filters(c)));
            case "design_feed":
                return feed(c);
            case "design_policies":
                return Reply.ok(resolveImages(c, mData.get("design_policies")));
            case "designs":
                return designs(c);
            case "offers":
                return offers(c);
            case "designers":
                return designers(c);
            case "return_reason":
                return Reply.ok(o("reasons", mData.get("return_reasons")));
            case "reward":
                return reward(c);
            case "account":
                return account(c);
            case "user":
                return user(c);
            default:
                return null;
        }
    }

    private Reply designs(Call c) {
        String p1 = c.part(1);
        if (c.is("GET", 2) && p1.equals("weekly_hot_selling"))
            return weeklyHotSelling(c);
        if (c.is("GET", 2) && p1.equals("recent_designs"))
            return recentDesigns(c);
        if (c.is("GET", 2) && p1.equals("stitching_information"))
            return Reply.ok(resolveImages(c, mData.get("stitching_works")));
        JsonObject design = design(toInt(p1));
        if (design == null)
            return Reply.json(404, errors("Design not found"));
        String p2 = c.part(2);
        if (c.is("GET", 2))
            return productDetail(c, design);
        if (c.is("GET", 3) && p2.equals("similar_designs_unbxd"))
            return similar(c, design);
        if (c.is("GET", 3) && p2.equals("cod"))
            return cod(c);
        if (c.is("GET", 4) && p2.equals("reviews") && c.part(3).equals("rating"))
            return ratings(c, design);
        if (c.is("GET", 3) && p2.equals("reviews"))
            return Reply.ok(reviewsPage(c, design, c.intParam("page", 1)));
        if (c.is("DELETE", 3) && p2.equals("remove_wishlist")) {
            Integer user = userId(c);
            if (user == null)
                return unauthorized();
            JsonObject item = wishlistItem(user, id(design));
            if (item == null)
                return Reply.json(422, errors("Design is not in the wishlist"));
            remove(arr("wishlists"), item);
            return Reply.json(201, o("message", "Removed from wishlist", "wishlist_count", wishlistCount(id(design))));
        }
        return null;
    }

    private Reply designers(Call c) {
        if (c.is("GET", 1))
            return designersList(c);
        if (c.is("GET", 2) && c.part(1).equals("coupons"))
            return coupons(c);
        JsonObject designer = designer(toInt(c.part(1)));
        if (designer == null)
            return Reply.json(404, errors("Designer not found"));
        if (c.is("GET", 2))
            return Reply.ok(designerProfile(c, designer, currentUser(c)));
        if (c.is("GET", 3) && c.part(2).equals("all_followers"))
            return designerFollowers(c, designer);
        if (c.is("GET", 4) && c.part(2).equals("designs") && c.part(3).equals("reviews"))
            return designerReviews(c, designer);
        return null;
    }

    private Reply account(Call c) {
        if (c.is("POST", 1))
            return signUp(c);
        if (c.is("POST", 2) && c.part(1).equals("sign_in")) {
            String email = c.param("email");
            String password = c.param("password");
            for (JsonObject user : list(arr("users"))) {
                if (str(user, "email").equalsIgnoreCase(email == null ? "" : email.trim())
                        && str(user, "password").equals(password))
                    return signedIn(c, user, "email");
            }
            return Reply.json(401, o("errors", a("Invalid login credentials. Please try again."), "success", false));
        }
        if (c.is("GET", 3) && c.part(1).equals("facebook") && c.part(2).equals("callback")) {
            String token = c.header("Access-Token");
            for (JsonObject user : list(arr("users"))) {
                if (token != null && token.equals(str(user, "facebook_token")))
                    return signedIn(c, user, "facebook");
            }
            return Reply.json(401, o("error", "Facebook sign-in failed", "errors", a("Facebook sign-in failed")));
        }
        return null;
    }

    private Reply user(Call c) {
        Integer me = userId(c);
        // A profile named by user_id is public; every other user/* request needs a signed-in user.
        boolean namedProfile = c.is("GET", 2) && c.part(1).equals("profile") && c.param("user_id") != null;
        if (me == null && !namedProfile)
            return unauthorized();
        String p1 = c.part(1);
        String p2 = c.part(2);
        switch (p1) {
            case "cart":
                return cart(c, me);
            case "wishlists":
                return wishlists(c, me);
            case "wishlist_designs":
                if (c.is("GET", 2))
                    return wishlistPage(c, toInt(c.param("user_id")), me, null);
                break;
            case "update_privacy_setting":
                if (c.is("PUT", 2)) {
                    boolean open = !"false".equalsIgnoreCase(c.param("wishlist_public"));
                    user(me).addProperty("wishlist_public", open);
                    return Reply.ok(o("wishlist_public", open));
                }
                break;
            case "addresses":
                return addresses(c, me);
            case "orders":
                return orders(c, me);
            case "returns":
                return returns(c, me);
            case "reviews":
                if (c.is("POST", 2))
                    return addReview(c, me);
                if (c.is("GET", 3) && p2.equals("notified_reviews"))
                    return notifiedReviews(c, me);
                break;
            case "follow_designer":
            case "unfollow_designer":
                return followDesigner(c, me, p1.equals("follow_designer"));
            case "follow_user":
            case "unfollow_user":
                return followUser(c, me, p1.equals("follow_user"));
            case "friends":
                return people(c, "friends", "total_followers", followersOf(intOr(c.param("user_id"), me)), me);
            case "following_users":
                return people(c, "following_users", "total_users", followingOf(intOr(c.param("user_id"), me)), me);
            case "following_designers":
                return followingDesigners(c, intOr(c.param("user_id"), me), me);
            case "profile":
                if (c.is("GET", 2)) {
                    JsonObject user = user(intOr(c.param("user_id"), me));
                    return user == null ? Reply.json(404, errors("User not found")) : Reply.ok(person(c, user, me));
                }
                break;
            case "wallet":
                if (c.is("GET", 2))
                    return Reply.ok(wallet(me));
                break;
            case "submit_credits":
                if (c.is("POST", 2)) {
                    JsonObject wallet = walletOf(me);
                    JsonArray history = wallet.has("credit_history") ? wallet.getAsJsonArray("credit_history") : new JsonArray();
                    if (c.json.has("history") && c.json.get("history").isJsonArray())
                        history.addAll(c.json.getAsJsonArray("history"));
                    wallet.add("credit_history", history);
                    return Reply.ok(wallet(me));
                }
                break;
            case "notification_settings":
                if (c.is("GET", 2))
                    return Reply.ok(o("settings", settingsOf(me)));
                break;
            case "update_notification_settings":
                if (c.is("PUT", 2) || c.is("POST", 2)) {
                    JsonObject settings = settingsOf(me);
                    for (String key : new ArrayList<>(settings.keySet())) {
                        String value = c.param(key);
                        if (value != null)
                            settings.addProperty(key, Boolean.parseBoolean(value.trim()));
                    }
                    return Reply.ok(o("settings", settings));
                }
                break;
            default:
                break;
        }
        return null;
    }

    // ---------------------------------------------------------------- account

    /**
     * POST account (form name, email, password[, referral, referrer]): a new user, referred when referral is
     * true and referrer a user's accountable_id; 422 {"errors":{field:[..]}} for a blank field or a taken email.
     */
    private Reply signUp(Call c) {
        JsonObject errors = new JsonObject();
        for (String field : new String[]{"name", "email", "password"}) {
            String value = c.param(field);
            if (value == null || value.trim().isEmpty())
                errors.add(field, a("can't be blank"));
        }
        String email = c.param("email") == null ? "" : c.param("email").trim();
        for (JsonObject user : list(arr("users")))
            if (str(user, "email").equalsIgnoreCase(email))
                errors.add("email", a("has already been taken"));
        if (errors.size() > 0)
            return Reply.json(422, o("status", "error", "errors", errors));
        int id = mNextId++;
        JsonObject user = o("id", id, "accountable_id", mNextId++, "name", c.param("name").trim(), "email", email,
                "password", c.param("password"), "image", "", "following_users", new JsonArray(), "wishlist_public", true,
                "referral_login", false);
        if ("true".equals(c.param("referral")) && user(toInt(nz(c.param("referrer")))) != null) {
            user.addProperty("referral_login", true);
            user.addProperty("referred_by", toInt(c.param("referrer")));
            user.addProperty("new_referral_account", true);
        }
        arr("users").add(user);
        return Reply.ok(o("status", "success", "data", o("id", id, "accountable_id", user.get("accountable_id"),
                "name", user.get("name"), "email", email)));
    }

    private Reply signedIn(Call c, JsonObject user, String provider) {
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
        mTokens.put(token, toInt(user.get("accountable_id")));
        JsonObject data = o("id", user.get("id"), "accountable_id", user.get("accountable_id"),
                "accountable_type", "User", "provider", provider, "uid", str(user, "email"),
                "email", str(user, "email"), "name", str(user, "name"), "image", img(c, str(user, "image")),
                "total_followers", followersOf(toInt(user.get("accountable_id"))).size(),
                "total_users", followingOf(toInt(user.get("accountable_id"))).size(),
                "referral_login", bool(user, "referral_login"), "new_referral_account", bool(user, "new_referral_account"));
        user.addProperty("new_referral_account", false);
        return Reply.ok(o("data", data))
                .header("Access-Token", token)
                .header("Client", "client-" + user.get("id").getAsString())
                .header("Token-Type", "Bearer")
                .header("Expiry", String.valueOf(System.currentTimeMillis() / 1000 + 14 * 24 * 3600))
                .header("Uid", str(user, "email"));
    }

    /** The acting user: the issued token's user; null (signed out) without a token or for one never issued. */
    private Integer userId(Call c) {
        String token = c.header("Access-Token");
        return token == null ? null : mTokens.get(token.trim());
    }

    private JsonObject currentUser(Call c) {
        Integer id = userId(c);
        return id == null ? null : user(id);
    }

    private static Reply unauthorized() {
        return Reply.json(401, o("errors", a("Authorized users only.")));
    }

    // ---------------------------------------------------------------- catalogue

    private Reply bannerSlider(Call c) {
        JsonArray banners = new JsonArray();
        for (JsonObject banner : list(arr("banners")))
            banners.add(o("name", banner.get("name"), "key", banner.get("key"), "value", banner.get("value"),
                    "photo", img(c, str(banner, "photo"))));
        JsonArray blocks = new JsonArray();
        for (JsonObject block : list(arr("blocks")))
            blocks.add(o("name", block.get("name"), "key", block.get("key"), "value", block.get("value"),
                    "photo", o("sizes", sizes(c, str(block, "photo")))));
        return Reply.ok(o("banners", banners, "tags", arr("tags").deepCopy(), "blocks", blocks));
    }

    private Reply search(Call c) {
        List<JsonObject> found = matching(c, true);
        if (c.param("sort") != null || c.param("collection") == null)
            sort(found, c.param("sort"));
        int perPage = c.intParam("items_per_page", PAGE_SIZE);
        int page = c.intParam("page", 1);
        List<JsonObject> items = page(found, page, perPage);
        if (items.isEmpty())
            return Reply.empty();
        Integer me = userId(c);
        JsonArray designs = new JsonArray();
        for (JsonObject design : items)
            designs.add(summary(c, design, me));
        JsonObject search = o("designs", designs, "results", found.size());
        paging(search, found.size(), page, perPage);
        currency(search);
        search.add("sorts", sorts());
        search.add("filters", filters(c));
        return Reply.ok(o("search", search));
    }

    /**
     * A category landing page: one block per designer of the designs under key=value (a banner's
     * key "landing_page" names its page by a search term); each block opens that designer's listing.
     */
    private Reply landing(Call c) {
        String key = nz(c.param("key"));
        c.query.put(key.equals("landing_page") ? "term" : key, nz(c.param("value")));
        Map<Integer, JsonObject> blocks = new LinkedHashMap<>();
        for (JsonObject d : matching(c, false)) {
            JsonObject designer = designer(num(d, "designer_id"));
            if (!blocks.containsKey(id(designer)))
                blocks.put(id(designer), o("name", designer.get("name"), "key", "designer_id", "value", String.valueOf(id(designer)),
                        "photo", o("sizes", sizes(c, str(designer, "image")))));
        }
        if (blocks.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (JsonObject block : blocks.values())
            out.add(block);
        return Reply.ok(o("blocks", out));
    }

    private JsonObject sorts() {
        JsonArray options = new JsonArray();
        String[] names = {"Popular", "Newest", "Price: Low to High", "Price: High to Low", "Discount", "Rating"};
        for (int i = 0; i < names.length; i++)
            options.add(o("id", i + 1, "name", names[i], "selected", false));
        return o("key", "sort", "list", options);
    }

    /** Designs matching the listing's key/value (and, when asked, the chosen filters). */
    private List<JsonObject> matching(Call c, boolean withFilters) {
        return matching(c, withFilters, "");
    }

    /** As above, leaving out the chosen filter whose (min) key is skip: the base of that filter's counts. */
    private List<JsonObject> matching(Call c, boolean withFilters, String skip) {
        List<JsonObject> result = new ArrayList<>();
        String term = c.param("term");
        String q = c.param("q");
        if (term == null || term.isEmpty())
            term = q;
        List<JsonObject> designs = list(arr("designs"));
        String collection = c.param("collection");
        if (collection != null) {
            JsonElement ids = mData.getAsJsonObject("collections").get(collection.trim().toLowerCase(Locale.ROOT));
            designs = new ArrayList<>();
            if (ids != null)
                for (JsonElement id : ids.getAsJsonArray())
                    designs.add(design(id.getAsInt()));
        }
        for (JsonObject d : designs) {
            if (term != null && !term.trim().isEmpty() && !matchesTerm(d, term))
                continue;
            if (!inList(c.param("category_id"), num(d, "category_id")) || !inList(c.param("category_parent_id"), num(d, "category_id")))
                continue;
            if (!inList(c.param("designer_id"), num(d, "designer_id")))
                continue;
            if (!inList(c.param("ids"), id(d)) || !inList(c.param("design_ids"), id(d)))
                continue;
            if (c.param("category") != null && !categoryName(d).equalsIgnoreCase(c.param("category")))
                continue;
            if (withFilters) {
                if (!skip.equals("min_price") && !inRanges(c.param("min_price"), c.param("max_price"), discountPrice(d)))
                    continue;
                if (!skip.equals("min_discount") && !inRanges(c.param("min_discount"), c.param("max_discount"), num(d, "discount_percent")))
                    continue;
                if (!skip.equals("color_ids") && !inList(c.param("color_ids"), valueId("color", str(d, "color")))
                        || !skip.equals("fabric_ids") && !inList(c.param("fabric_ids"), valueId("fabric", str(d, "fabric")))
                        || !skip.equals("designer_ids") && !inList(c.param("designer_ids"), num(d, "designer_id"))
                        || !skip.equals("category_ids") && !inList(c.param("category_ids"), num(d, "category_id")))
                    continue;
            }
            result.add(d);
        }
        return result;
    }

    private boolean matchesTerm(JsonObject d, String term) {
        String text = (str(d, "title") + " " + categoryName(d) + " " + str(designer(num(d, "designer_id")), "name") + " "
                + str(d, "color") + " " + str(d, "fabric") + " " + str(d, "work")).toLowerCase(Locale.ROOT);
        for (String word : term.toLowerCase(Locale.ROOT).trim().split("[\\s+,]+")) {
            String stem = word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word;
            if (!text.contains(stem))
                return false;
        }
        return true;
    }

    private void sort(List<JsonObject> designs, String sortId) {
        final int sort = toInt(sortId == null ? "0" : sortId);
        Collections.sort(designs, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                switch (sort) {
                    case 2:
                        return Integer.compare(num(x, "days_old"), num(y, "days_old"));
                    case 3:
                        return Integer.compare(discountPrice(x), discountPrice(y));
                    case 4:
                        return Integer.compare(discountPrice(y), discountPrice(x));
                    case 5:
                        return Integer.compare(num(y, "discount_percent"), num(x, "discount_percent"));
                    case 6:
                        return Double.compare(averageRating(id(y)), averageRating(id(x)));
                    case 1:
                        return Integer.compare(num(y, "sold"), num(x, "sold"));
                    default:
                        return 0;
                }
            }
        });
    }

    /** Filter options with counts over the designs of the listing that the other chosen filters keep. */
    private JsonObject filters(Call c) {
        JsonArray ranges = new JsonArray();
        ranges.add(rangeFilter(c, "Price", "min_price", "max_price", matching(c, true, "min_price"), new int[][]{{0, 1999}, {2000, 4999}, {5000, 9999}, {10000, 50000}},
                new String[]{"Below Rs 2000", "Rs 2000 - Rs 4999", "Rs 5000 - Rs 9999", "Rs 10000 and above"}, false));
        ranges.add(rangeFilter(c, "Discount", "min_discount", "max_discount", matching(c, true, "min_discount"), new int[][]{{10, 100}, {20, 100}, {30, 100}},
                new String[]{"10% and above", "20% and above", "30% and above"}, true));
        JsonArray ids = new JsonArray();
        ids.add(idFilter(c, "Category", "category_ids", matching(c, true, "category_ids"), "category"));
        ids.add(idFilter(c, "Designer", "designer_ids", matching(c, true, "designer_ids"), "designer"));
        ids.add(idFilter(c, "Colour", "color_ids", matching(c, true, "color_ids"), "color"));
        ids.add(idFilter(c, "Fabric", "fabric_ids", matching(c, true, "fabric_ids"), "fabric"));
        return o("range_filters", ranges, "id_filters", ids);
    }

    private JsonObject rangeFilter(Call c, String name, String minKey, String maxKey, List<JsonObject> base, int[][] bounds,
                                   String[] names, boolean discount) {
        JsonArray options = new JsonArray();
        String chosenMin = "," + nz(c.param(minKey)) + ",";
        for (int i = 0; i < bounds.length; i++) {
            int count = 0;
            for (JsonObject d : base) {
                int value = discount ? num(d, "discount_percent") : discountPrice(d);
                if (value >= bounds[i][0] && value <= bounds[i][1])
                    count++;
            }
            if (count > 0)
                options.add(o("name", names[i], "values", o("min", String.valueOf(bounds[i][0]), "max", String.valueOf(bounds[i][1])),
                        "count", count, "selected", chosenMin.contains("," + bounds[i][0] + ",")));
        }
        return o("name", name, "keys", o("min", minKey, "max", maxKey), "list", options, "selected", false);
    }

    private JsonObject idFilter(Call c, String name, String key, List<JsonObject> base, String field) {
        Map<Integer, String> names = new LinkedHashMap<>();
        Map<Integer, Integer> counts = new HashMap<>();
        for (JsonObject d : base) {
            int value;
            String label;
            if (field.equals("category")) {
                value = num(d, "category_id");
                label = categoryName(d);
            } else if (field.equals("designer")) {
                value = num(d, "designer_id");
                label = str(designer(value), "name");
            } else {
                label = str(d, field);
                value = valueId(field, label);
            }
            names.put(value, label);
            counts.put(value, counts.containsKey(value) ? counts.get(value) + 1 : 1);
        }
        String chosen = "," + nz(c.param(key)) + ",";
        JsonArray options = new JsonArray();
        for (Map.Entry<Integer, String> entry : names.entrySet())
            options.add(o("name", entry.getValue(), "value", entry.getKey(), "count", counts.get(entry.getKey()),
                    "selected", chosen.contains("," + entry.getKey() + ",")));
        boolean applied = !nz(c.param(key)).isEmpty();
        return o("name", name, "key", key, "list", options, "selected", applied, "filter_applied", applied);
    }

    /** A stable id for a colour or fabric: its position among all designs' values. */
    private int valueId(String field, String value) {
        List<String> seen = new ArrayList<>();
        for (JsonObject d : list(arr("designs"))) {
            String v = str(d, field);
            if (!seen.contains(v))
                seen.add(v);
        }
        return seen.indexOf(value) + 1;
    }

    private Reply feed(Call c) {
        List<JsonObject> designs = list(arr("designs"));
        sort(designs, "2");
        JsonObject body = designsPage(c, designs, userId(c));
        return body == null ? Reply.empty() : Reply.ok(body);
    }

    /** The requested page of the designs as {"designs":[summaries], paging}, or null past the last page. */
    private JsonObject designsPage(Call c, List<JsonObject> designs, Integer me) {
        int page = c.intParam("page", 1);
        List<JsonObject> items = page(designs, page, PAGE_SIZE);
        if (items.isEmpty())
            return null;
        JsonArray out = new JsonArray();
        for (JsonObject d : items)
            out.add(summary(c, d, me));
        JsonObject body = o("designs", out);
        paging(body, designs.size(), page, PAGE_SIZE);
        return body;
    }

    private Reply weeklyHotSelling(Call c) {
        List<JsonObject> designs = new ArrayList<>();
        String ids = c.param("designs");
        for (JsonObject d : list(arr("designs")))
            if (inList(ids, id(d)))
                designs.add(d);
        sort(designs, "1");
        JsonObject hot = designsPage(c, designs, userId(c));
        return hot == null ? Reply.empty() : Reply.ok(o("hot_selling_designs", hot));
    }

    private Reply recentDesigns(Call c) {
        List<JsonObject> designs = new ArrayList<>();
        for (JsonElement id : recentOf(c))
            designs.add(design(id.getAsInt()));
        JsonObject recent = designsPage(c, designs, userId(c));
        return recent == null ? Reply.empty() : Reply.ok(o("recent_design", recent));
    }

    /** The designs viewed on the request's device (its Device-ID header), most recent first. */
    private JsonArray recentOf(Call c) {
        JsonElement recent = mData.getAsJsonObject("recent_designs").get(nz(c.header("Device-ID")));
        return recent == null ? new JsonArray() : recent.getAsJsonArray();
    }

    private Reply productDetail(Call c, JsonObject d) {
        Integer me = userId(c);
        String track = c.param("track_recent");
        String device = c.header("Device-ID");
        if (device != null && track != null && !track.equalsIgnoreCase("false")) {
            JsonArray recent = recentOf(c);
            remove(recent, new JsonPrimitive(id(d)));
            JsonArray updated = a(id(d));
            updated.addAll(recent);
            mData.getAsJsonObject("recent_designs").add(device, updated);
        }
        JsonObject out = summary(c, d, me);
        JsonObject designer = designer(num(d, "designer_id"));
        out.add("designer", o("id", designer.get("id"), "name", designer.get("name"), "image", img(c, str(designer, "image")),
                "city", designer.get("city"), "average_rating", designerRating(id(designer))));
        out.addProperty("type", categoryName(d));
        out.add("description", d.get("description"));
        out.addProperty("quantity", num(d, "quantity"));
        out.add("stitching_available", d.get("stitching"));
        out.add("estimated_delivery_days_count", d.get("delivery_days"));
        out.add("shipping_charges_info", mData.get("shipping_charges_info"));
        JsonArray offers = new JsonArray();
        for (JsonObject offer : list(arr("offers")))
            if (num(offer, "designer_id") == num(d, "designer_id"))
                offers.add(num(offer, "percent_off") + "% off on all " + str(designer, "name") + " designs");
        for (JsonObject coupon : list(arr("coupons")))
            if (num(coupon, "designer_id") == num(d, "designer_id") && !expired(coupon))
                offers.add("Use coupon " + str(coupon, "code") + ": " + str(coupon, "name"));
        out.add("offers", offers);
        JsonArray variants = new JsonArray();
        for (JsonObject v : list(d.getAsJsonArray("variants")))
            variants.add(o("id", v.get("id"), "quantity", v.get("quantity"), "option_type_values",
                    a(o("name", v.get("size"), "p_name", v.get("size"), "presentation", v.get("size"), "option_type", "Size"))));
        out.add("variants", variants);
        JsonArray addonTypes = new JsonArray();
        for (JsonElement addonId : d.getAsJsonArray("addons"))
            addonTypes.add(addonType(c, byId(arr("addon_types"), addonId.getAsInt())));
        out.add("addon_types", addonTypes);
        out.add("categories", a(o("id", num(d, "category_id"), "name", categoryName(d))));
        out.add("specifications", o("product_id", id(d), "color", d.get("color"), "fabric", d.get("fabric"),
                "work", d.get("work"), "type", categoryName(d)));
        return Reply.ok(out);
    }

    private JsonObject addonType(Call c, JsonObject type) {
        JsonArray values = new JsonArray();
        for (JsonObject value : list(type.getAsJsonArray("values"))) {
            JsonObject out = o("id", value.get("id"), "p_name", value.get("name"), "price", value.get("price"),
                    "prod_time", value.get("prodtime"), "has_child", value.has("options") || value.has("sizes"));
            JsonArray optionTypes = new JsonArray();
            if (value.has("options")) {
                for (JsonObject option : list(value.getAsJsonArray("options"))) {
                    JsonArray optionValues = new JsonArray();
                    for (JsonElement v : option.getAsJsonArray("values"))
                        optionValues.add(o("p_name", v));
                    optionTypes.add(o("p_name", option.get("name"), "addon_option_values", optionValues));
                }
            }
            out.add("addon_option_types", optionTypes);
            if (value.has("sizes")) {
                out.add("standard_stiching_sizes", value.get("sizes").deepCopy());
                JsonArray rows = new JsonArray();
                for (JsonElement size : value.getAsJsonArray("sizes")) {
                    int bust = size.getAsInt();
                    rows.add(o("size", size, "columns", a(String.valueOf(bust), String.valueOf(bust - 4), "14")));
                }
                out.add("size_chart", o("heads", a("Bust", "Waist", "Length"), "sizes", rows));
                out.addProperty("stitching_info_image", img(c, "stitching_" + value.get("id").getAsString()));
            }
            values.add(out);
        }
        return o("id", type.get("id"), "name", type.get("name"), "addon_type_values", values);
    }

    private Reply similar(Call c, JsonObject d) {
        Integer me = userId(c);
        JsonArray out = new JsonArray();
        for (JsonObject other : list(arr("designs")))
            if (id(other) != id(d) && num(other, "category_id") == num(d, "category_id"))
                out.add(summary(c, other, me));
        return out.size() == 0 ? Reply.empty() : Reply.ok(o("designs", out));
    }

    private Reply cod(Call c) {
        String pincode = nz(c.param("pincode")).trim();
        JsonObject pin = mData.getAsJsonObject("pincodes").getAsJsonObject(pincode);
        boolean cod = pin != null && bool(pin, "cod");
        String message = pin == null ? "We do not deliver to " + pincode + " yet."
                : cod ? "Cash on delivery is available for " + pincode + "." : "Cash on delivery is not available for " + pincode + ".";
        return Reply.ok(o("cod", cod, "pincode", pincode, "serviceable", pin != null, "message", message,
                "estimated_delivery_days", pin == null ? null : pin.get("days")));
    }

    // ---------------------------------------------------------------- reviews

    private Reply ratings(Call c, JsonObject d) {
        int[] counts = new int[6];
        List<JsonObject> reviews = reviewsOf(id(d));
        for (JsonObject review : reviews)
            counts[Math.max(1, Math.min(5, num(review, "rating")))]++;
        JsonObject stars = new JsonObject();
        for (int i = 1; i <= 5; i++)
            stars.addProperty(String.valueOf(i), counts[i]);
        Integer me = userId(c);
        JsonObject mine = null;
        for (JsonObject review : reviews)
            if (me != null && num(review, "user_id") == me)
                mine = review;
        return Reply.ok(o("ratings", stars, "total_ratings", reviews.size(), "design_avg_rating", averageRating(id(d)),
                "designer_avg_rating", designerRating(num(d, "designer_id")), "reviews_details", reviewsPage(c, d, 1),
                "user_review", mine == null ? null : mine.get("review"), "user_rating", mine == null ? null : mine.get("rating")));
    }

    private JsonObject reviewsPage(Call c, JsonObject d, int page) {
        Integer me = userId(c);
        List<JsonObject> reviews = reviewsOf(id(d));
        JsonArray out = new JsonArray();
        for (JsonObject review : page(reviews, page, PAGE_SIZE)) {
            JsonObject person = person(c, user(num(review, "user_id")), me);
            out.add(o("id", review.get("id"), "user_id", num(review, "user_id"), "reviewers_name", person.get("name"),
                    "user_image", person.get("image"), "review", review.get("review"), "rating", review.get("rating"),
                    "time_ago", timeAgo(str(review, "created_at")), "total_followers", person.get("total_followers"),
                    "total_users", person.get("total_users"), "total_designers", person.get("total_designers"),
                    "following", person.get("following")));
        }
        JsonObject body = o("reviews", out);
        paging(body, reviews.size(), page, PAGE_SIZE);
        return body;
    }

    private Reply addReview(Call c, Integer me) {
        JsonObject review = c.json.has("review") && c.json.get("review").isJsonObject() ? c.json.getAsJsonObject("review") : c.json;
        int designId = toInt(review.has("design_id") ? review.get("design_id") : new JsonPrimitive(nz(c.param("design_id"))));
        int rating = toInt(review.has("rating") ? review.get("rating") : new JsonPrimitive(nz(c.param("rating"))));
        String text = review.has("review") && !review.get("review").isJsonNull() ? review.get("review").getAsString() : nz(c.param("review"));
        if (design(designId) == null)
            return Reply.json(422, o("errors", o("design", a("not found"))));
        if (rating < 1 || rating > 5)
            return Reply.json(422, o("errors", o("rating", a("must be between 1 and 5"))));
        JsonObject saved = null;
        for (JsonObject existing : reviewsOf(designId))
            if (num(existing, "user_id") == me)
                saved = existing;
        if (saved == null) {
            saved = o("id", mNextId++, "design_id", designId, "user_id", me);
            arr("reviews").add(saved);
        }
        saved.addProperty("rating", rating);
        saved.addProperty("review", text);
        saved.addProperty("created_at", isoNow());
        return Reply.ok(o("review", saved.deepCopy(), "design_avg_rating", averageRating(designId), "total_ratings", reviewsOf(designId).size()));
    }

    private Reply notifiedReviews(Call c, Integer me) {
        String ids = c.param("review_ids");
        Map<Integer, JsonArray> byUser = new LinkedHashMap<>();
        List<Integer> followed = followingOf(me);
        for (JsonObject review : list(arr("reviews"))) {
            int author = num(review, "user_id");
            boolean wanted = ids != null && !ids.trim().isEmpty() ? inList(ids, num(review, "id")) : followed.contains(author);
            if (!wanted)
                continue;
            JsonObject design = summary(c, design(num(review, "design_id")), me);
            design.add("user_review", review.get("review"));
            design.add("user_rating", review.get("rating"));
            if (!byUser.containsKey(author))
                byUser.put(author, new JsonArray());
            byUser.get(author).add(design);
        }
        return perUserPage(c, me, byUser, "data", "design_reviews");
    }

    // ---------------------------------------------------------------- wishlists

    private Reply wishlists(Call c, Integer me) {
        if (c.is("GET", 2))
            return wishlistPage(c, me, me, c.param("wishlist_ids"));
        if (c.is("POST", 2)) {
            JsonObject d = design(toInt(nz(c.param("design_id"))));
            if (d == null)
                return Reply.json(422, o("errors", o("design", a("not found"))));
            JsonObject item = wishlistItem(me, id(d));
            if (item == null) {
                item = o("id", mNextId++, "user_id", me, "design_id", id(d));
                arr("wishlists").add(item);
            }
            return Reply.ok(o("id", item.get("id"), "design_id", id(d), "wishlist_count", wishlistCount(id(d))));
        }
        if (c.is("DELETE", 3)) {
            JsonObject item = byId(arr("wishlists"), toInt(c.part(2)));
            if (item == null || num(item, "user_id") != me)
                return Reply.json(422, errors("Wishlist item not found"));
            remove(arr("wishlists"), item);
            return Reply.ok(o("message", "Removed from wishlist", "id", item.get("id")));
        }
        if (c.is("GET", 3) && c.part(2).equals("notified_wishlists"))
            return notifiedWishlists(c, me);
        return null;
    }

    private Reply wishlistPage(Call c, Integer owner, Integer me, String ids) {
        JsonObject user = user(owner);
        if (user == null)
            return Reply.json(404, errors("User not found"));
        boolean open = !user.has("wishlist_public") || bool(user, "wishlist_public");
        // Another user's private list is refused (422) unless asked for through its shared link (show=true).
        if (!open && !owner.equals(me) && !"true".equals(c.param("show")))
            return Reply.json(422, errors("This wishlist is private"));
        List<JsonObject> items = new ArrayList<>();
        if (open || owner.equals(me) || "true".equals(c.param("show")))
            for (JsonObject item : list(arr("wishlists")))
                if (num(item, "user_id") == owner && (ids == null || ids.trim().isEmpty() || inList(ids, id(item))))
                    items.add(item);
        Collections.reverse(items);
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(items, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray designs = new JsonArray();
        for (JsonObject item : shown) {
            JsonObject d = summary(c, design(num(item, "design_id")), me);
            if (owner.equals(me))
                d.add("wishlist_id", item.get("id"));
            designs.add(d);
        }
        JsonObject wishlist = o("designs", designs, "public", open);
        paging(wishlist, items.size(), page, PAGE_SIZE);
        return Reply.ok(o("wishlist", wishlist));
    }

    private Reply notifiedWishlists(Call c, Integer me) {
        String ids = c.param("wishlist_ids");
        List<Integer> followed = followingOf(me);
        Map<Integer, JsonArray> byUser = new LinkedHashMap<>();
        for (JsonObject item : list(arr("wishlists"))) {
            int owner = num(item, "user_id");
            boolean wanted = ids != null && !ids.trim().isEmpty() ? inList(ids, id(item)) : followed.contains(owner);
            JsonObject user = user(owner);
            if (!wanted || user == null || (user.has("wishlist_public") && !bool(user, "wishlist_public")))
                continue;
            if (!byUser.containsKey(owner))
                byUser.put(owner, new JsonArray());
            byUser.get(owner).add(summary(c, design(num(item, "design_id")), me));
        }
        return perUserPage(c, me, byUser, "wish_lists", "designs");
    }

    /** One page of {"user":…, itemsKey:[…]} entries, one per user of byUser, under listKey. */
    private Reply perUserPage(Call c, Integer me, Map<Integer, JsonArray> byUser, String listKey, String itemsKey) {
        List<Integer> users = new ArrayList<>(byUser.keySet());
        int page = c.intParam("page", 1);
        List<Integer> shown = page(users, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray entries = new JsonArray();
        for (Integer user : shown)
            entries.add(o("user", person(c, user(user), me), itemsKey, byUser.get(user)));
        JsonObject body = o(listKey, entries);
        paging(body, users.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private JsonObject wishlistItem(int user, int designId) {
        for (JsonObject item : list(arr("wishlists")))
            if (num(item, "user_id") == user && num(item, "design_id") == designId)
                return item;
        return null;
    }

    private int wishlistCount(int designId) {
        int count = 0;
        for (JsonObject item : list(arr("wishlists")))
            if (num(item, "design_id") == designId)
                count++;
        return count;
    }

    // ---------------------------------------------------------------- cart

    private Reply cart(Call c, Integer me) {
        if (c.is("GET", 2))
            return cartReply(c, me);
        if (c.is("POST", 3) && c.part(2).equals("apply_coupon"))
            return applyCoupon(c, me);
        if (c.is("POST", 3) && c.part(2).equals("apply_referral"))
            return applyReferral(c, me);
        if (c.is("GET", 3) && c.part(2).equals("payment_options"))
            return paymentOptions(me);
        if (!c.part(2).equals("line_item"))
            return null;
        if (c.is("GET", 4) && c.part(3).equals("returnable"))
            return returnable(c, me);
        if (c.is("POST", 3))
            return addToCart(c, me);
        JsonObject line = byId(arr("cart"), toInt(c.part(3)));
        // A line item that is not (or no longer) in the cart answers 204, which the app shows as
        // "item doesn't exist".
        if (line == null || num(line, "user_id") != me)
            return Reply.empty();
        if (c.method.equals("PUT") && (c.parts.length == 4 || c.part(4).equals("update_through_notification"))) {
            int quantity = c.intParam("quantity", num(line, "quantity"));
            if (c.param("quantity") == null && c.parts.length == 5)
                quantity = Math.min(quantity, Math.max(1, stockOf(line)));
            JsonObject lineItem = c.json.has("line_item") && c.json.get("line_item").isJsonObject() ? c.json.getAsJsonObject("line_item") : null;
            if (lineItem != null && lineItem.has("quantity"))
                quantity = toInt(lineItem.get("quantity"));
            int stock = stockOf(line);
            if (quantity < 1)
                return Reply.json(422, o("errors", o("quantity", a("must be at least 1"))));
            if (quantity > stock)
                return Reply.json(422, o("errors", o("quantity", a("only " + stock + " available"))));
            line.addProperty("quantity", quantity);
            return Reply.ok(lineItem(c, line));
        }
        if (c.is("DELETE", 4)) {
            remove(arr("cart"), line);
            return Reply.ok(o("message", "Item removed from cart", "id", line.get("id")));
        }
        if (c.is("DELETE", 5) && c.part(4).equals("move_to_wishlist")) {
            remove(arr("cart"), line);
            int designId = num(line, "design_id");
            JsonObject item = wishlistItem(me, designId);
            if (item == null) {
                item = o("id", mNextId++, "user_id", me, "design_id", designId);
                arr("wishlists").add(item);
            }
            return Reply.ok(o("message", "Moved to wishlist", "id", item.get("id")));
        }
        return null;
    }

    private Reply addToCart(Call c, Integer me) {
        JsonObject body = c.json.has("line_item") && c.json.get("line_item").isJsonObject() ? c.json.getAsJsonObject("line_item") : new JsonObject();
        JsonObject d = design(toInt(body.has("design_id") ? body.get("design_id") : new JsonPrimitive(nz(c.param("design_id")))));
        if (d == null)
            return Reply.json(422, o("errors", o("design", a("not found"))));
        int quantity = body.has("quantity") ? toInt(body.get("quantity")) : 1;
        Integer variantId = body.has("variant_id") && !body.get("variant_id").isJsonNull() ? toInt(body.get("variant_id")) : null;
        JsonObject variant = variantId == null ? null : byId(d.getAsJsonArray("variants"), variantId);
        if (d.getAsJsonArray("variants").size() > 0 && variant == null)
            return Reply.json(422, o("errors", o("size", a("please select a size"))));
        JsonArray addons = new JsonArray();
        if (body.has("line_item_addons_attributes") && body.get("line_item_addons_attributes").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("line_item_addons_attributes").entrySet()) {
                JsonObject addon = entry.getValue().getAsJsonObject();
                int valueId = toInt(addon.get("addon_type_value_id"));
                if (addonValue(valueId) == null)
                    return Reply.json(422, o("errors", o("addon", a("not available"))));
                addons.add(o("addon_type_value_id", valueId, "notes", addon.has("notes") ? addon.get("notes").getAsString() : ""));
            }
        }
        JsonObject line = null;
        for (JsonObject existing : list(arr("cart")))
            if (num(existing, "user_id") == me && num(existing, "design_id") == id(d)
                    && num(existing, "variant_id") == (variantId == null ? 0 : variantId) && existing.get("addons").equals(addons))
                line = existing;
        int wanted = quantity + (line == null ? 0 : num(line, "quantity"));
        int stock = variant != null ? num(variant, "quantity") : num(d, "quantity");
        if (stock < 1)
            return Reply.json(422, o("errors", o("stock", a("this design is sold out"))));
        if (wanted > stock)
            return Reply.json(422, o("errors", o("quantity", a("only " + stock + " available"))));
        if (line == null) {
            line = o("id", mNextId++, "user_id", me, "design_id", id(d), "variant_id", variantId, "quantity", wanted, "addons", addons,
                    "source", body.has("source") && !body.get("source").isJsonNull() ? body.get("source").getAsString() : "");
            arr("cart").add(line);
        } else {
            line.addProperty("quantity", wanted);
        }
        return Reply.ok(lineItem(c, line));
    }

    private Reply cartReply(Call c, Integer me) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(arr("cart")))
            if (num(line, "user_id") == me)
                lines.add(line);
        if (lines.isEmpty())
            return Reply.empty();
        JsonArray items = new JsonArray();
        int itemTotal = 0;
        int mrpTotal = 0;
        for (JsonObject line : lines) {
            items.add(lineItem(c, line));
            itemTotal += lineTotal(line);
            mrpTotal += (num(design(num(line, "design_id")), "price") + addonsPrice(line)) * num(line, "quantity");
        }
        int shipping = itemTotal >= 1000 ? 0 : 99;
        JsonArray messages = new JsonArray();
        if (shipping > 0)
            messages.add("Add items worth Rs " + (1000 - itemTotal) + " more for free shipping.");
        JsonObject user = user(me);
        JsonObject coupon = activeCoupon(me, lines);
        int couponDiscount = coupon == null ? 0 : couponDiscount(coupon, lines);
        int walletDiscount = 0;
        if (bool(user, "cart_referral")) {
            JsonObject wallet = walletOf(me);
            walletDiscount = Math.min(Math.min(num(wallet, "referral_amount"), num(wallet, "max_amount")), itemTotal - couponDiscount);
        }
        JsonObject cart = o("line_items", items, "item_total", mrpTotal, "discount", mrpTotal - itemTotal + couponDiscount, "shipping_total", shipping,
                "grand_total", itemTotal - couponDiscount + shipping - walletDiscount, "minimum_order_discount", 0, "shipping_discount_offer", 1000,
                "messages", messages, "coupon_code", coupon == null ? null : coupon.get("code"),
                "referral_applied", walletDiscount > 0, "wallet_discount", walletDiscount);
        currency(cart);
        JsonObject wallet = wallet(me);
        wallet.remove("total");
        return Reply.ok(o("cart", cart, "cart_wallet", wallet));
    }

    /** POST user/cart/apply_coupon (coupon_code): the cart with the coupon worked in, or 422 with the reason. */
    private Reply applyCoupon(Call c, Integer me) {
        JsonObject coupon = couponByCode(nz(c.param("coupon_code")).trim());
        if (coupon == null)
            return Reply.json(422, errors("Invalid coupon code"));
        JsonObject user = user(me);
        if (bool(user, "cart_referral"))
            return Reply.json(422, errors("A coupon cannot be used with referral money"));
        String error = couponError(coupon, cartLines(me));
        if (error != null)
            return Reply.json(422, errors(error));
        user.addProperty("cart_coupon", str(coupon, "code"));
        return cartReply(c, me);
    }

    /** POST user/cart/apply_referral (apply_referral "true"/"false"): the cart with the wallet discount. */
    private Reply applyReferral(Call c, Integer me) {
        boolean apply = "true".equalsIgnoreCase(nz(c.param("apply_referral")).trim());
        JsonObject user = user(me);
        if (apply && num(walletOf(me), "referral_amount") <= 0)
            return Reply.json(422, errors("There is no referral money in your wallet"));
        if (apply && activeCoupon(me, cartLines(me)) != null)
            return Reply.json(422, errors("Referral money cannot be used with a coupon"));
        user.addProperty("cart_referral", apply);
        return cartReply(c, me);
    }

    private List<JsonObject> cartLines(Integer me) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(arr("cart")))
            if (num(line, "user_id") == me)
                lines.add(line);
        return lines;
    }

    /** The coupon applied to the user's cart while it still applies to these lines, else null. */
    private JsonObject activeCoupon(Integer me, List<JsonObject> lines) {
        JsonObject user = user(me);
        JsonObject coupon = user.has("cart_coupon") ? couponByCode(str(user, "cart_coupon")) : null;
        return coupon == null || couponError(coupon, lines) != null ? null : coupon;
    }

    private JsonObject couponByCode(String code) {
        for (JsonObject coupon : list(arr("coupons")))
            if (str(coupon, "code").equalsIgnoreCase(code))
                return coupon;
        return null;
    }

    /** Why the coupon does not apply to these cart lines, or null when it does. */
    private String couponError(JsonObject coupon, List<JsonObject> lines) {
        if (millis(str(coupon, "end_date")) < System.currentTimeMillis())
            return "This coupon has expired";
        int eligible = couponEligible(coupon, lines);
        if (eligible < num(coupon, "min_amount"))
            return "Add items worth Rs " + (num(coupon, "min_amount") - eligible) + " more from "
                    + str(designer(num(coupon, "designer_id")), "name") + " to use this coupon";
        return null;
    }

    private int couponEligible(JsonObject coupon, List<JsonObject> lines) {
        int eligible = 0;
        for (JsonObject line : lines)
            if (num(design(num(line, "design_id")), "designer_id") == num(coupon, "designer_id"))
                eligible += lineTotal(line);
        return eligible;
    }

    private int couponDiscount(JsonObject coupon, List<JsonObject> lines) {
        if (num(coupon, "percent_off") > 0)
            return (int) Math.round(couponEligible(coupon, lines) * num(coupon, "percent_off") / 100.0);
        return num(coupon, "flat_off");
    }

    /** The cart's total (as an order of it would be charged) and the ways to pay; 204 for an empty cart. */
    private Reply paymentOptions(Integer me) {
        int items = 0;
        int itemTotal = 0;
        for (JsonObject line : list(arr("cart")))
            if (num(line, "user_id") == me) {
                items += num(line, "quantity");
                itemTotal += lineTotal(line);
            }
        if (items == 0)
            return Reply.empty();
        JsonObject details = o("item_count", items, "total", itemTotal + (itemTotal >= 1000 ? 0 : 99),
                "payment_options", mData.get("payment_options").deepCopy());
        currency(details);
        return Reply.ok(o("details", details));
    }

    private JsonObject lineItem(Call c, JsonObject line) {
        JsonObject d = design(num(line, "design_id"));
        int unit = discountPrice(d) + addonsPrice(line);
        JsonArray addons = new JsonArray();
        StringBuilder notes = new StringBuilder();
        for (JsonObject addon : list(line.getAsJsonArray("addons"))) {
            JsonObject value = addonValue(num(addon, "addon_type_value_id"));
            addons.add(o("name", value.get("name"), "price", String.valueOf(num(value, "price")),
                    "snapshot_price", String.valueOf(num(value, "price")), "notes", addon.get("notes")));
            if (!str(addon, "notes").isEmpty())
                notes.append(notes.length() > 0 ? ", " : "").append(str(addon, "notes"));
        }
        int stock = stockOf(line);
        JsonObject out = o("id", line.get("id"), "design_id", id(d), "title", d.get("title"), "designer", str(designer(num(d, "designer_id")), "name"),
                "category_name", categoryName(d), "source", line.has("source") ? line.get("source") : "",
                "synera_certified", d.get("certified"), "snapshot_price", String.valueOf(unit),
                "total", String.valueOf(lineTotal(line)), "quantity", line.get("quantity"), "stock", stock,
                "required_stock", stock >= num(line, "quantity"), "notes", notes.toString(),
                "sizes", sizes(c, firstImage(d)), "line_item_addons", addons);
        JsonObject variant = variantOf(line);
        out.add("variant", variant == null ? JsonNull.INSTANCE : o("variant_id", variant.get("id"),
                "option_type_values", a(o("option_type", "Size", "p_name", variant.get("size"), "name", variant.get("size")))));
        currency(out);
        return out;
    }

    private int lineTotal(JsonObject line) {
        return (discountPrice(design(num(line, "design_id"))) + addonsPrice(line)) * num(line, "quantity");
    }

    private int addonsPrice(JsonObject line) {
        int sum = 0;
        for (JsonObject addon : list(line.getAsJsonArray("addons"))) {
            JsonObject value = addonValue(num(addon, "addon_type_value_id"));
            if (value != null)
                sum += num(value, "price");
        }
        return sum;
    }

    private JsonObject addonValue(int valueId) {
        for (JsonObject type : list(arr("addon_types")))
            for (JsonObject value : list(type.getAsJsonArray("values")))
                if (id(value) == valueId)
                    return value;
        return null;
    }

    private JsonObject variantOf(JsonObject line) {
        if (!line.has("variant_id") || line.get("variant_id").isJsonNull())
            return null;
        return byId(design(num(line, "design_id")).getAsJsonArray("variants"), num(line, "variant_id"));
    }

    private int stockOf(JsonObject line) {
        JsonObject variant = variantOf(line);
        return variant != null ? num(variant, "quantity") : num(design(num(line, "design_id")), "quantity");
    }

    private Reply returnable(Call c, Integer me) {
        JsonObject out = new JsonObject();
        for (String id : nz(c.param("ids")).split(",")) {
            if (id.trim().isEmpty())
                continue;
            boolean returnable = false;
            for (JsonObject order : list(arr("orders")))
                if (num(order, "user_id") == me)
                    for (JsonObject dOrder : list(order.getAsJsonArray("designer_orders")))
                        for (JsonObject line : list(dOrder.getAsJsonArray("line_items")))
                            if (id(line) == toInt(id.trim()))
                                returnable = str(dOrder, "state").equals("delivered") && returnOf(id(line)) == null;
            out.addProperty(id.trim(), returnable);
        }
        return Reply.ok(out);
    }

    // ---------------------------------------------------------------- addresses

    private static final String[] ADDRESS_FIELDS = {"name", "street_address", "landmark", "city", "state", "country", "pincode", "phone"};

    private Reply addresses(Call c, Integer me) {
        if (c.is("GET", 2)) {
            JsonArray out = new JsonArray();
            for (JsonObject address : list(arr("addresses")))
                if (num(address, "user_id") == me)
                    out.add(addressJson(address));
            return out.size() == 0 ? Reply.empty() : Reply.ok(o("addresses", out));
        }
        if (c.is("POST", 2)) {
            JsonObject address = o("id", mNextId++, "user_id", me, "default", 0);
            Reply invalid = fillAddress(c, address, true);
            if (invalid != null)
                return invalid;
            boolean first = true;
            for (JsonObject other : list(arr("addresses")))
                if (num(other, "user_id") == me)
                    first = false;
            if (first)
                address.addProperty("default", 1);
            makeDefault(me, address);
            arr("addresses").add(address);
            return Reply.ok(addressJson(address));
        }
        JsonObject address = byId(arr("addresses"), toInt(c.part(2)));
        if (address == null || num(address, "user_id") != me)
            return Reply.json(422, o("errors", o("address", a("not found"))));
        if (c.is("PUT", 3)) {
            JsonObject changed = address.deepCopy();
            Reply invalid = fillAddress(c, changed, false);
            if (invalid != null)
                return invalid;
            for (String key : changed.keySet())
                address.add(key, changed.get(key));
            makeDefault(me, address);
            return Reply.ok(addressJson(address));
        }
        if (c.is("DELETE", 3)) {
            remove(arr("addresses"), address);
            return Reply.ok(o("message", "Address deleted", "id", address.get("id")));
        }
        return null;
    }

    private Reply fillAddress(Call c, JsonObject address, boolean all) {
        JsonObject source = c.json.has("address") && c.json.get("address").isJsonObject() ? c.json.getAsJsonObject("address") : null;
        JsonObject errors = new JsonObject();
        for (String field : ADDRESS_FIELDS) {
            String value = source != null && source.has(field) && !source.get(field).isJsonNull() ? source.get(field).getAsString() : c.param(field);
            if (value == null && !all)
                continue;
            if ((value == null || value.trim().isEmpty()) && !field.equals("landmark"))
                errors.add(field, a("can't be blank"));
            else
                address.addProperty(field, value == null ? "" : value.trim());
        }
        String pincode = str(address, "pincode");
        if (!errors.has("pincode") && "India".equalsIgnoreCase(str(address, "country")) && !pincode.matches("\\d{6}"))
            errors.add("pincode", a("is invalid"));
        if (errors.size() > 0)
            return Reply.json(422, o("errors", errors));
        String isDefault = source != null && source.has("default") ? source.get("default").getAsString() : c.param("default");
        if (isDefault != null)
            address.addProperty("default", isDefault.equals("1") || isDefault.equalsIgnoreCase("true") ? 1 : 0);
        return null;
    }

    private void makeDefault(Integer me, JsonObject address) {
        if (num(address, "default") != 1)
            return;
        for (JsonObject other : list(arr("addresses")))
            if (num(other, "user_id") == me && other != address)
                other.addProperty("default", 0);
    }

    private static JsonObject addressJson(JsonObject address) {
        JsonObject out = address.deepCopy();
        out.remove("user_id");
        out.addProperty("ship_address_status", true);
        return out;
    }

    // ---------------------------------------------------------------- orders and returns

    private Reply orders(Call c, Integer me) {
        if (c.is("POST", 2))
            return createOrder(c, me);
        if (c.is("GET", 3) && c.part(2).matches("\\d+")) {
            for (JsonObject order : list(arr("orders")))
                if (id(order) == Integer.parseInt(c.part(2)) && num(order, "user_id") == me)
                    return Reply.ok(orderJson(c, order));
            return Reply.empty();
        }
        if (c.is("GET", 3)) {
            boolean canceled = c.part(2).equals("canceled") || c.part(2).equals("cancelled");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject order : list(arr("orders")))
                if (num(order, "user_id") == me && str(order, "state").equals("canceled") == canceled)
                    mine.add(order);
            Collections.reverse(mine);
            int page = c.intParam("page", 1);
            List<JsonObject> shown = page(mine, page, PAGE_SIZE);
            if (shown.isEmpty())
                return Reply.empty();
            JsonArray out = new JsonArray();
            for (JsonObject order : shown)
                out.add(orderJson(c, order));
            JsonObject body = o("orders", out);
            paging(body, mine.size(), page, PAGE_SIZE);
            return Reply.ok(body);
        }
        return null;
    }

    private Reply createOrder(Call c, Integer me) {
        JsonObject body = c.json.has("order") && c.json.get("order").isJsonObject() ? c.json.getAsJsonObject("order") : c.json;
        JsonObject shipping = byId(arr("addresses"), toInt(body.has("shipping_address") ? body.get("shipping_address") : new JsonPrimitive("0")));
        JsonObject billing = byId(arr("addresses"), toInt(body.has("billing_address") ? body.get("billing_address") : new JsonPrimitive("0")));
        if (billing == null)
            billing = shipping;
        if (shipping == null)
            shipping = billing;
        String payType = body.has("pay_type") && !body.get("pay_type").isJsonNull() ? body.get("pay_type").getAsString() : "";
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject line : list(arr("cart")))
            if (num(line, "user_id") == me)
                lines.add(line);
        if (lines.isEmpty())
            return Reply.json(422, errors("Your cart is empty"));
        if (shipping == null || num(shipping, "user_id") != me)
            return Reply.json(422, errors("Please select a delivery address"));
        if (payType.trim().isEmpty())
            return Reply.json(422, errors("Please select a payment method"));
        for (JsonObject line : lines)
            if (stockOf(line) < num(line, "quantity"))
                return Reply.json(422, errors(str(design(num(line, "design_id")), "title") + " is out of stock"));
        boolean cod = payType.toLowerCase(Locale.ROOT).contains("cod") || payType.toLowerCase(Locale.ROOT).contains("cash");
        int orderId = mNextId++;
        JsonObject order = o("id", orderId, "number", "SYN" + orderId, "user_id", me, "state", cod ? "confirmed" : "new",
                "pay_type", payType, "payment_state", "pending", "created_at", isoNow(), "address_id", shipping.get("id"),
                "billing_address_id", billing.get("id"));
        Map<Integer, JsonObject> byDesigner = new LinkedHashMap<>();
        int itemTotal = 0;
        JsonArray itemDetails = new JsonArray();
        for (JsonObject line : lines) {
            JsonObject d = design(num(line, "design_id"));
            int designerId = num(d, "designer_id");
            if (!byDesigner.containsKey(designerId))
                byDesigner.put(designerId, o("id", mNextId++, "designer_id", designerId, "state", "new", "courier_company", "",
                        "tracking_number", "", "line_items", new JsonArray()));
            int unit = discountPrice(d) + addonsPrice(line);
            byDesigner.get(designerId).getAsJsonArray("line_items").add(o("id", mNextId++, "design_id", id(d), "variant_id", line.get("variant_id"),
                    "quantity", line.get("quantity"), "price", unit, "addons", line.get("addons").deepCopy()));
            itemTotal += unit * num(line, "quantity");
            itemDetails.add(o("name", d.get("title"), "quantity", line.get("quantity"), "price", unit, "design_id", id(d)));
            JsonObject variant = variantOf(line);
            JsonObject stockHolder = variant != null ? variant : d;
            stockHolder.addProperty("quantity", num(stockHolder, "quantity") - num(line, "quantity"));
            d.addProperty("sold", num(d, "sold") + num(line, "quantity"));
            remove(arr("cart"), line);
        }
        JsonArray designerOrders = new JsonArray();
        for (JsonObject designerOrder : byDesigner.values())
            designerOrders.add(designerOrder);
        order.add("designer_orders", designerOrders);
        int shippingCharge = itemTotal >= 1000 ? 0 : 99;
        order.addProperty("shipping", shippingCharge);
        arr("orders").add(order);

        JsonObject user = user(me);
        int total = itemTotal + shippingCharge;
        JsonObject details = o("total", total, "ltv_total", total, "shipping", shippingCharge, "item_total", itemTotal,
                "user_email", str(user, "email"), "user_name", str(user, "name"),
                "billing_address", orderAddress(billing), "shipping_adderess", orderAddress(shipping),
                "coupon_used", false, "coupon_code", null, "referral_discount", 0, "refund_discount", 0, "item_details", itemDetails);
        currency(details);
        String txn = "TXN" + orderId;
        JsonObject out = o("id", orderId, "number", "SYN" + orderId, "state", str(order, "state"), "payment_state", "pending",
                "pay_type", payType, "order_details", details);
        // The hash field is fixed text built from the transaction id. It is not the SHA-512 digest
        // that PayU computes over the payment fields with the merchant salt.
        out.add("payu_mobile_create_params", o("productinfo", "Order SYN" + orderId, "txnid", txn, "amount", total,
                "email", str(user, "email"), "firstname", str(user, "name"), "address1", str(billing, "street_address"), "address2", str(billing, "landmark"),
                "city", str(billing, "city"), "state", str(billing, "state"), "country", str(billing, "country"), "zipcode", str(billing, "pincode"),
                "phone", str(billing, "phone"), "shipping_address1", str(shipping, "street_address"), "shipping_address2", str(shipping, "landmark"),
                "shipping_city", str(shipping, "city"), "shipping_state", str(shipping, "state"), "shipping_country", str(shipping, "country"),
                "shipping_zipcode", str(shipping, "pincode"), "shipping_phone", str(shipping, "phone"), "hash", "unsigned-" + txn));
        out.add("paytm_sdk_create_params", o("ORDER_ID", "SYN" + orderId, "MID", "STANDIN", "CUST_ID", String.valueOf(me), "CHANNEL_ID", "WAP",
                "INDUSTRY_TYPE_ID", "Retail", "WEBSITE", "APPSTAGING", "TXN_AMOUNT", total, "THEME", "merchant", "EMAIL", str(user, "email"),
                "MOBILE_NO", str(billing, "phone"), "CALLBACK_URL", c.host + ShopServer.API_PREFIX + "orders/paytm_response",
                "CHECKSUM_GENERATE_URL", c.host + ShopServer.API_PREFIX + "orders/paytm_checksum"));
        out.add("paypal_mobile_cc_create_params", o("ack", "Success", "build", "1", "correlation_id", txn, "timestamp", isoNow(),
                "token", "EC-" + txn, "version", "1", "shipping_options_is_default", false, "success_page_redirect_requested", false,
                "insurance_option_selected", false, "pay_on_paypal", false,
                "amount", o("total", total, "currency", "USD"), "payment_responses", new JsonArray(), "payment_info", new JsonArray(), "items", new JsonArray()));
        out.add("paypal_mobile_create_params", out.get("paypal_mobile_cc_create_params").deepCopy());
        return Reply.ok(out);
    }

    private static JsonObject orderAddress(JsonObject address) {
        return o("name", address.get("name"), "street_address", address.get("street_address"), "city", address.get("city"),
                "state", address.get("state"), "country", address.get("country"), "pincode", address.get("pincode"),
                "phone", address.get("phone"));
    }

    private JsonObject orderJson(Call c, JsonObject order) {
        int total = num(order, "shipping");
        JsonArray designerOrders = new JsonArray();
        for (JsonObject dOrder : list(order.getAsJsonArray("designer_orders"))) {
            JsonArray lines = new JsonArray();
            for (JsonObject line : list(dOrder.getAsJsonArray("line_items"))) {
                total += num(line, "price") * num(line, "quantity");
                lines.add(orderLine(c, line, str(dOrder, "state").equals("delivered") && returnOf(id(line)) == null));
            }
            designerOrders.add(o("id", dOrder.get("id"), "designer_id", dOrder.get("designer_id"),
                    "designer_name", str(designer(num(dOrder, "designer_id")), "name"), "state", dOrder.get("state"),
                    "courier_company", dOrder.get("courier_company"), "tracking_number", dOrder.get("tracking_number"), "line_items", lines));
        }
        JsonObject out = o("id", order.get("id"), "number", order.get("number"), "state", order.get("state"),
                "pay_type", order.get("pay_type"), "payment_state", order.get("payment_state"), "created_at", appTime(str(order, "created_at")),
                "total", String.valueOf(total), "shipping", order.get("shipping"), "designer_orders", designerOrders);
        currency(out);
        return out;
    }

    private JsonObject orderLine(Call c, JsonObject line, boolean returnable) {
        JsonObject d = design(num(line, "design_id"));
        JsonArray addons = new JsonArray();
        for (JsonObject addon : list(line.getAsJsonArray("addons"))) {
            JsonObject value = addonValue(num(addon, "addon_type_value_id"));
            addons.add(o("name", value.get("name"), "snapshot_price", String.valueOf(num(value, "price")), "price", String.valueOf(num(value, "price"))));
        }
        JsonObject variant = line.has("variant_id") && !line.get("variant_id").isJsonNull() ? byId(d.getAsJsonArray("variants"), num(line, "variant_id")) : null;
        JsonObject out = o("line_item_id", line.get("id"), "id", line.get("id"), "design_id", id(d), "title", d.get("title"),
                "designer_name", str(designer(num(d, "designer_id")), "name"), "designer_id", d.get("designer_id"), "quantity", line.get("quantity"),
                "price", line.get("price"), "total", num(line, "price") * num(line, "quantity"), "returnable", returnable,
                "synera_certified", d.get("certified"), "sizes", sizes(c, firstImage(d)), "line_item_addons", addons, "notes", "",
                "variant", variant == null ? null : o("variant_id", variant.get("id"),
                        "option_type_values", a(o("option_type", "Size", "p_name", variant.get("size"), "name", variant.get("size")))));
        currency(out);
        return out;
    }

    private JsonObject returnOf(int lineItemId) {
        for (JsonObject ret : list(arr("returns")))
            for (JsonElement id : ret.getAsJsonArray("line_item_ids"))
                if (id.getAsInt() == lineItemId)
                    return ret;
        return null;
    }

    private Reply returns(Call c, Integer me) {
        if (c.is("GET", 3) && (c.part(2).equals("pending") || c.part(2).equals("completed"))) {
            boolean completed = c.part(2).equals("completed");
            JsonArray out = new JsonArray();
            for (JsonObject ret : list(arr("returns"))) {
                JsonObject order = byId(arr("orders"), num(ret, "order_id"));
                if (order != null && num(order, "user_id") == me && str(ret, "state").equals("completed") == completed)
                    out.add(returnJson(c, ret, order));
            }
            return out.size() == 0 ? Reply.empty() : Reply.ok(o("returns", out));
        }
        if (c.is("POST", 2)) {
            JsonObject body = c.json.has("return") && c.json.get("return").isJsonObject() ? c.json.getAsJsonObject("return") : c.json;
            String orderRef = body.has("order_id") ? body.get("order_id").getAsString() : "";
            JsonObject order = null;
            for (JsonObject candidate : list(arr("orders")))
                if (num(candidate, "user_id") == me && (String.valueOf(id(candidate)).equals(orderRef) || str(candidate, "number").equals(orderRef)))
                    order = candidate;
            JsonObject attributes = body.has("return_designer_orders_attributes") && body.getAsJsonArray("return_designer_orders_attributes").size() > 0
                    ? body.getAsJsonArray("return_designer_orders_attributes").get(0).getAsJsonObject() : new JsonObject();
            JsonArray lineIds = new JsonArray();
            if (attributes.has("line_item_ids"))
                for (JsonElement id : attributes.getAsJsonArray("line_item_ids"))
                    lineIds.add(toInt(id));
            JsonObject designerOrder = null;
            if (order != null)
                for (JsonObject dOrder : list(order.getAsJsonArray("designer_orders")))
                    for (JsonObject line : list(dOrder.getAsJsonArray("line_items")))
                        for (JsonElement id : lineIds)
                            if (id(line) == id.getAsInt())
                                designerOrder = dOrder;
            if (order == null || designerOrder == null)
                return Reply.json(422, o("errors", o("order", a("no such order item"))));
            if (!str(designerOrder, "state").equals("delivered"))
                return Reply.json(422, o("errors", o("order", a("can be returned only after delivery"))));
            for (JsonElement id : lineIds)
                if (returnOf(id.getAsInt()) != null)
                    return Reply.json(422, o("errors", o("line_item", a("has already been returned"))));
            String reason = body.has("reason") ? body.get("reason").getAsString() : "";
            if (reason.trim().isEmpty())
                return Reply.json(422, o("errors", o("reason", a("can't be blank"))));
            JsonObject ret = o("id", mNextId++, "order_id", id(order), "state", "pending", "reason", reason,
                    "notes", body.has("notes") ? body.get("notes").getAsString() : "", "created_at", isoNow(),
                    "designer_order_id", id(designerOrder), "line_item_ids", lineIds, "return_designer_order_id", mNextId++);
            copyTracking(attributes, ret);
            arr("returns").add(ret);
            return Reply.ok(o("id", ret.get("id"), "state", "pending", "message", "Return request created"));
        }
        if (c.is("PUT", 3)) {
            JsonObject ret = byId(arr("returns"), toInt(c.part(2)));
            if (ret == null)
                return Reply.json(422, o("errors", o("return", a("not found"))));
            JsonObject body = c.json.has("return") && c.json.get("return").isJsonObject() ? c.json.getAsJsonObject("return") : c.json;
            JsonObject attributes = body.has("return_designer_orders_attributes") && body.getAsJsonArray("return_designer_orders_attributes").size() > 0
                    ? body.getAsJsonArray("return_designer_orders_attributes").get(0).getAsJsonObject() : new JsonObject();
            if (!attributes.has("tracking_company") || !attributes.has("tracking_number") || !attributes.has("return_type"))
                return Reply.json(422, o("errors", o("tracking", a("courier company, tracking number and return type are needed"))));
            copyTracking(attributes, ret);
            return Reply.ok(o("id", ret.get("id"), "state", ret.get("state"), "message", "Return request updated"));
        }
        return null;
    }

    private static void copyTracking(JsonObject attributes, JsonObject ret) {
        for (String key : new String[]{"tracking_company", "tracking_number", "return_type"})
            if (attributes.has(key) && !attributes.get(key).getAsString().trim().isEmpty())
                ret.addProperty(key, attributes.get(key).getAsString().trim());
    }

    private JsonObject returnJson(Call c, JsonObject ret, JsonObject order) {
        JsonObject designerOrder = null;
        for (JsonObject dOrder : list(order.getAsJsonArray("designer_orders")))
            if (id(dOrder) == num(ret, "designer_order_id"))
                designerOrder = dOrder;
        JsonArray lines = new JsonArray();
        if (designerOrder != null)
            for (JsonObject line : list(designerOrder.getAsJsonArray("line_items")))
                for (JsonElement id : ret.getAsJsonArray("line_item_ids"))
                    if (id.getAsInt() == id(line))
                        lines.add(orderLine(c, line, false));
        boolean filled = ret.has("tracking_number") && !str(ret, "tracking_number").isEmpty();
        JsonObject dOut = o("return_designer_order_id", ret.has("return_designer_order_id") ? ret.get("return_designer_order_id") : ret.get("designer_order_id"),
                "return_tracking_company", ret.get("tracking_company"), "return_tracking_number", ret.get("tracking_number"),
                "return_tracking_filled", filled, "return_return_type", ret.get("return_type"),
                "return_designer_order_state", ret.get("state"), "state", designerOrder == null ? null : designerOrder.get("state"),
                "courier_company", designerOrder == null ? null : designerOrder.get("courier_company"),
                "tracking_number", designerOrder == null ? null : designerOrder.get("tracking_number"), "line_items", lines);
        JsonObject out = o("id", str(order, "number"), "return_id", ret.get("id"), "order_id", order.get("id"), "state", ret.get("state"),
                "reason", ret.get("reason"), "created_at", ret.get("created_at"), "designer_orders", a(dOut));
        currency(out);
        return out;
    }

    // ---------------------------------------------------------------- designers and people

    private Reply designersList(Call c) {
        List<JsonObject> found = new ArrayList<>();
        String key = nz(c.param("key"));
        String value = nz(c.param("value"));
        for (JsonObject designer : list(arr("designers")))
            if (!key.equals("list") || value.isEmpty() || inList(value, id(designer)))
                found.add(designer);
        if (key.equals("sorted")) {
            final String by = value.toLowerCase(Locale.ROOT);
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject x, JsonObject y) {
                    if (by.contains("follow"))
                        return Integer.compare(designerFollowers(id(y)).size(), designerFollowers(id(x)).size());
                    if (by.contains("design"))
                        return Integer.compare(designsOf(id(y)), designsOf(id(x)));
                    if (by.contains("name"))
                        return str(x, "name").compareTo(str(y, "name"));
                    return Double.compare(designerRating(id(y)), designerRating(id(x)));
                }
            });
        }
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(found, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonObject me = currentUser(c);
        JsonArray out = new JsonArray();
        for (JsonObject designer : shown)
            out.add(designerProfile(c, designer, me));
        JsonObject body = o("designers", out);
        paging(body, found.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private JsonObject designerProfile(Call c, JsonObject designer, JsonObject me) {
        int id = id(designer);
        return o("id", id, "name", designer.get("name"), "city", designer.get("city"), "image", img(c, str(designer, "image")),
                "banner", img(c, str(designer, "banner")), "description", designer.get("description"),
                "average_rating", designerRating(id), "total_designs", designsOf(id), "total_followers", designerFollowers(id).size(),
                "following", me != null && designerFollowers(id).contains(toInt(me.get("accountable_id"))));
    }

    private Reply designerFollowers(Call c, JsonObject designer) {
        Integer me = userId(c);
        List<Integer> followers = designerFollowers(id(designer));
        int page = c.intParam("page", 1);
        List<Integer> shown = page(followers, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (Integer follower : shown)
            out.add(person(c, user(follower), me));
        JsonObject body = o("followers", out, "results", followers.size());
        paging(body, followers.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private Reply designerReviews(Call c, JsonObject designer) {
        Integer me = userId(c);
        List<JsonObject> reviewed = new ArrayList<>();
        for (JsonObject d : list(arr("designs")))
            if (num(d, "designer_id") == id(designer) && !reviewsOf(id(d)).isEmpty())
                reviewed.add(d);
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(reviewed, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (JsonObject d : shown) {
            JsonArray reviews = new JsonArray();
            for (JsonObject review : reviewsOf(id(d)))
                reviews.add(o("user", person(c, user(num(review, "user_id")), me), "review",
                        o("review", review.get("review"), "rating", review.get("rating"), "time_ago", timeAgo(str(review, "created_at")))));
            out.add(o("design", o("id", id(d), "title", d.get("title"), "image", img(c, firstImage(d)),
                    "sizes", sizes(c, firstImage(d)), "average_rating", averageRating(id(d)), "reviews", reviews)));
        }
        JsonObject body = o("designs", out, "results", reviewed.size());
        paging(body, reviewed.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private Reply followDesigner(Call c, Integer me, boolean follow) {
        if (!(c.method.equals(follow ? "POST" : "DELETE")) || c.parts.length != 2)
            return null;
        JsonObject designer = designer(toInt(nz(c.param("designer_id"))));
        if (designer == null)
            return Reply.json(422, o("errors", o("designer", a("not found"))));
        JsonArray followers = designer.getAsJsonArray("followers");
        remove(followers, new JsonPrimitive(me));
        if (follow)
            followers.add(me);
        return Reply.ok(o("message", (follow ? "Following " : "Unfollowed ") + str(designer, "name"),
                "following", follow, "total_followers", followers.size()));
    }

    private Reply followUser(Call c, Integer me, boolean follow) {
        if (!(c.method.equals(follow ? "POST" : "DELETE")) || c.parts.length != 2)
            return null;
        Integer other = toInt(nz(c.param("user_id")));
        JsonObject user = user(other);
        if (user == null || other.equals(me))
            return Reply.json(422, o("errors", o("user", a(user == null ? "not found" : "cannot follow yourself"))));
        JsonArray following = user(me).getAsJsonArray("following_users");
        remove(following, new JsonPrimitive(other));
        if (follow)
            following.add(other);
        return Reply.ok(o("message", (follow ? "Following " : "Unfollowed ") + str(user, "name"), "following", follow,
                "total_followers", followersOf(other).size(), "total_users", followingOf(me).size()));
    }

    private Reply people(Call c, String listKey, String countKey, List<Integer> people, Integer me) {
        int page = c.intParam("page", 1);
        List<Integer> shown = page(people, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (Integer id : shown)
            out.add(person(c, user(id), me));
        JsonObject body = o(listKey, out, countKey, people.size());
        paging(body, people.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private Reply followingDesigners(Call c, Integer userId, Integer me) {
        List<JsonObject> followed = new ArrayList<>();
        for (JsonObject designer : list(arr("designers")))
            if (designerFollowers(id(designer)).contains(userId))
                followed.add(designer);
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(followed, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (JsonObject designer : shown)
            out.add(designerProfile(c, designer, user(me)));
        JsonObject body = o("following_designers", out, "total_designers", followed.size());
        paging(body, followed.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    /** A user as the social lists show one; following = whether the acting user follows them. */
    private JsonObject person(Call c, JsonObject user, Integer me) {
        int id = toInt(user.get("accountable_id"));
        int designers = 0;
        for (JsonObject designer : list(arr("designers")))
            if (designerFollowers(id(designer)).contains(id))
                designers++;
        return o("id", id, "user_id", id, "name", user.get("name"), "image", img(c, str(user, "image")), "gender", "",
                "total_followers", followersOf(id).size(), "total_users", followingOf(id).size(), "total_designers", designers,
                "following", me != null && followingOf(me).contains(id), "wishlist_public", user.get("wishlist_public"));
    }

    private List<Integer> followingOf(Integer userId) {
        List<Integer> ids = new ArrayList<>();
        JsonObject user = user(userId);
        if (user != null)
            for (JsonElement id : user.getAsJsonArray("following_users"))
                ids.add(id.getAsInt());
        return ids;
    }

    private List<Integer> followersOf(Integer userId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject user : list(arr("users")))
            if (followingOf(toInt(user.get("accountable_id"))).contains(userId))
                ids.add(toInt(user.get("accountable_id")));
        return ids;
    }

    private List<Integer> designerFollowers(int designerId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement id : designer(designerId).getAsJsonArray("followers"))
            ids.add(id.getAsInt());
        return ids;
    }

    private int designsOf(int designerId) {
        int count = 0;
        for (JsonObject d : list(arr("designs")))
            if (num(d, "designer_id") == designerId)
                count++;
        return count;
    }

    // ---------------------------------------------------------------- offers, coupons, wallet

    private Reply offers(Call c) {
        List<JsonObject> all = list(arr("offers"));
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(all, page, PAGE_SIZE);
        if (shown.isEmpty())
            return Reply.empty();
        JsonArray out = new JsonArray();
        for (JsonObject offer : shown) {
            JsonObject designer = designer(num(offer, "designer_id"));
            out.add(o("designer_id", id(designer), "designer_photo", img(c, str(designer, "image")), "desinger_name", designer.get("name"),
                    "designer_name", designer.get("name"), "percent_off", offer.get("percent_off"), "end_date", millis(str(offer, "end_date"))));
        }
        JsonObject body = o("offers", out);
        paging(body, all.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private Reply coupons(Call c) {
        String ids = c.param("coupon_ids");
        List<JsonObject> found = new ArrayList<>();
        boolean anyExpired = false;
        for (JsonObject coupon : list(arr("coupons")))
            if (inList(ids, id(coupon))) {
                if (expired(coupon))
                    anyExpired = true;
                else
                    found.add(coupon);
            }
        int page = c.intParam("page", 1);
        List<JsonObject> shown = page(found, page, PAGE_SIZE);
        // Coupons asked for that have all expired: an empty list (the app says "Coupons Expired").
        if (shown.isEmpty() && !(anyExpired && found.isEmpty()))
            return Reply.empty();
        JsonObject me = currentUser(c);
        JsonArray out = new JsonArray();
        for (JsonObject coupon : shown) {
            String description = num(coupon, "percent_off") > 0
                    ? num(coupon, "percent_off") + "% off on orders above Rs " + num(coupon, "min_amount")
                    : "Rs " + num(coupon, "flat_off") + " off on orders above Rs " + num(coupon, "min_amount");
            out.add(o("id", coupon.get("id"), "code", coupon.get("code"), "name", coupon.get("name"), "description", description,
                    "end_date", millis(str(coupon, "end_date")), "designer", designerProfile(c, designer(num(coupon, "designer_id")), me)));
        }
        JsonObject body = o("coupons", out);
        paging(body, found.size(), page, PAGE_SIZE);
        return Reply.ok(body);
    }

    private static boolean expired(JsonObject coupon) {
        return millis(str(coupon, "end_date")) + DAY < System.currentTimeMillis();
    }

    private Reply reward(Call c) {
        JsonObject out = mData.getAsJsonObject("reward").deepCopy();
        currency(out);
        return Reply.ok(out);
    }

    private JsonObject walletOf(Integer me) {
        JsonObject wallets = mData.getAsJsonObject("wallets");
        if (!wallets.has(String.valueOf(me)))
            wallets.add(String.valueOf(me), o("id", mNextId++, "referral_amount", 0, "return_amount", 0, "max_amount", 500, "bank_accounts", new JsonArray()));
        return wallets.getAsJsonObject(String.valueOf(me));
    }

    private JsonObject wallet(Integer me) {
        JsonObject wallet = walletOf(me);
        int referral = num(wallet, "referral_amount");
        int refund = num(wallet, "return_amount");
        JsonArray warnings = new JsonArray();
        warnings.add(o("message", "Up to Rs " + num(wallet, "max_amount") + " of referral money can be used on one order."));
        JsonObject out = o("wallet", o("id", wallet.get("id"), "referral_amount", referral, "return_amount", refund),
                "max_amount", wallet.get("max_amount"), "warning", o("description", warnings), "total", referral + refund);
        currency(out);
        return out;
    }

    private Reply addBankAccount(Call c) {
        Integer me = userId(c);
        if (me == null)
            return unauthorized();
        JsonObject errors = new JsonObject();
        JsonObject account = o("id", mNextId++);
        for (String field : new String[]{"name", "bankName", "accountNumber", "ifscCode"}) {
            String value = c.param(field);
            if (value == null || value.trim().isEmpty())
                errors.add(field, a("can't be blank"));
            else
                account.addProperty(field, value.trim());
        }
        if (errors.size() > 0)
            return Reply.json(422, o("errors", errors));
        walletOf(me).getAsJsonArray("bank_accounts").add(account);
        return Reply.ok(o("id", account.get("id"), "message", "Bank account added"));
    }

    private JsonObject settingsOf(Integer me) {
        JsonObject all = mData.getAsJsonObject("notification_settings");
        if (!all.has(String.valueOf(me))) {
            JsonObject defaults = new JsonObject();
            for (String key : all.entrySet().iterator().next().getValue().getAsJsonObject().keySet())
                defaults.addProperty(key, true);
            all.add(String.valueOf(me), defaults);
        }
        return all.getAsJsonObject(String.valueOf(me));
    }

    // ---------------------------------------------------------------- places

    private Reply places(Call c) {
        if (c.part(1).equals("api") && c.part(2).equals("place") && c.part(3).equals("details"))
            return placeDetails(c);
        if (!c.part(1).equals("api") || !c.part(2).equals("place") || !c.part(3).equals("autocomplete"))
            return null;
        // Only the input parameter is read. The key, location, language and component filters that
        // the Places Autocomplete service accepts are ignored here. A place matches when the input
        // occurs anywhere in its comma-joined terms, rather than through the service's own
        // prediction ranking.
        String input = nz(c.param("input")).trim().toLowerCase(Locale.ROOT);
        JsonArray predictions = new JsonArray();
        if (!input.isEmpty())
            for (JsonObject place : list(arr("places"))) {
                StringBuilder description = new StringBuilder();
                JsonArray terms = new JsonArray();
                for (JsonElement term : place.getAsJsonArray("terms")) {
                    description.append(description.length() > 0 ? ", " : "");
                    terms.add(o("offset", description.length(), "value", term));
                    description.append(term.getAsString());
                }
                if (!description.toString().toLowerCase(Locale.ROOT).contains(input))
                    continue;
                int at = description.toString().toLowerCase(Locale.ROOT).indexOf(input);
                // Every prediction gets the single type geocode and one matched substring. The
                // Places service gives each prediction the types of that place, and this reply
                // carries neither those types nor the structured_formatting object that the
                // service adds.
                predictions.add(o("description", description.toString(), "id", place.get("place_id"), "place_id", place.get("place_id"),
                        "reference", place.get("place_id"), "terms", terms, "types", a("geocode"),
                        "matched_substrings", a(o("offset", at, "length", input.length()))));
            }
        return Reply.ok(o("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK"));
    }

    /** Google place details: result.name and address_components (long_name, short_name, types). */
    private Reply placeDetails(Call c) {
        for (JsonObject place : list(arr("places"))) {
            if (!str(place, "place_id").equals(c.param("placeid")))
                continue;
            JsonArray terms = place.getAsJsonArray("terms");
            String[] types = {"sublocality", "locality", "administrative_area_level_1", "country"};
            JsonArray components = new JsonArray();
            // Components take one type each, chosen by their position among the place's terms. The
            // Places service lists several types per component, such as locality together with
            // political for a city, and decides them from the place itself.
            for (int i = 0; i < terms.size() && i < types.length; i++)
                components.add(o("long_name", terms.get(i), "short_name", terms.get(i), "types", a(types[i])));
            JsonElement postalCode = mData.getAsJsonObject("place_postal_codes").get(str(place, "place_id"));
            // A postal-code component is added for every place. When place_postal_codes has no
            // entry for the place, its long_name and short_name are null, where the Places service
            // would leave the component out.
            components.add(o("long_name", postalCode, "short_name", postalCode, "types", a("postal_code")));
            // The result holds only place_id, name and address_components. The Places service also
            // returns fields such as formatted_address and geometry unless the request narrows the
            // fields.
            return Reply.ok(o("result", o("place_id", place.get("place_id"), "name", terms.get(0), "address_components", components), "status", "OK"));
        }
        // An unknown or missing placeid answers INVALID_REQUEST here. The Places service keeps
        // that status for a request without a place id and answers NOT_FOUND for an id it cannot
        // find.
        return Reply.ok(o("status", "INVALID_REQUEST"));
    }

    // ---------------------------------------------------------------- design helpers

    /** A design as the list screens show one; carries the keys of all the list models. */
    private JsonObject summary(Call c, JsonObject d, Integer me) {
        int id = id(d);
        JsonObject designer = designer(num(d, "designer_id"));
        JsonObject wish = me == null ? null : wishlistItem(me, id);
        JsonArray images = new JsonArray();
        boolean first = true;
        for (JsonElement image : d.getAsJsonArray("images")) {
            images.add(o("sizes", sizes(c, image.getAsString()), "is_master", first));
            first = false;
        }
        String slug = str(d, "title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-") + "-" + id;
        JsonObject out = o("id", id, "title", d.get("title"), "designer", designer.get("name"), "designer_id", designer.get("id"),
                "brand", designer.get("name"), "designer_image", img(c, str(designer, "image")), "category_name", categoryName(d),
                "type", categoryName(d), "design_path", "/designs/" + slug, "design_href", c.host + "/designs/" + slug,
                "cached_slug", slug, "design_share_url", c.host + "/designs/" + slug, "grade", num(d, "sold"),
                "state", num(d, "quantity") > 0 ? "in_stock" : "sold_out", "stock", num(d, "quantity"),
                "price", num(d, "price"), "inr_price", num(d, "price"), "discount_price", discountPrice(d),
                "inr_discount_price", discountPrice(d), "discount_percent", num(d, "discount_percent"),
                "rating", averageRating(id), "average_rating", averageRating(id), "total_review", reviewsOf(id).isEmpty() ? null : reviewsOf(id).size(),
                "designer_rating", designerRating(num(d, "designer_id")), "synera_certified", d.get("certified"),
                "promotion_offer_end_time", d.has("promotion_days") ? mStarted + num(d, "promotion_days") * DAY : null, "wishlist_id", wish == null ? null : wish.get("id"),
                "wishlist_count", wishlistCount(id), "sell_count", String.valueOf(num(d, "sold")),
                "total_designer_designs", designsOf(num(d, "designer_id")), "sizes", sizes(c, firstImage(d)), "images", images);
        currency(out);
        return out;
    }

    private JsonObject design(int id) {
        return byId(arr("designs"), id);
    }

    private JsonObject designer(int id) {
        return byId(arr("designers"), id);
    }

    private JsonObject user(Integer accountableId) {
        if (accountableId == null)
            return null;
        for (JsonObject user : list(arr("users")))
            if (toInt(user.get("accountable_id")) == accountableId)
                return user;
        return null;
    }

    private String categoryName(JsonObject d) {
        return str(byId(arr("categories"), num(d, "category_id")), "name");
    }

    private static int discountPrice(JsonObject d) {
        return (int) Math.round(num(d, "price") * (100 - num(d, "discount_percent")) / 100.0);
    }

    private static String firstImage(JsonObject d) {
        JsonArray images = d.getAsJsonArray("images");
        return images.size() > 0 ? images.get(0).getAsString() : "placeholder";
    }

    private List<JsonObject> reviewsOf(int designId) {
        List<JsonObject> reviews = new ArrayList<>();
        for (JsonObject review : list(arr("reviews")))
            if (num(review, "design_id") == designId)
                reviews.add(review);
        Collections.reverse(reviews);
        return reviews;
    }

    private double averageRating(int designId) {
        List<JsonObject> reviews = reviewsOf(designId);
        if (reviews.isEmpty())
            return 0;
        double sum = 0;
        for (JsonObject review : reviews)
            sum += num(review, "rating");
        return Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private double designerRating(int designerId) {
        double sum = 0;
        int count = 0;
        for (JsonObject review : list(arr("reviews"))) {
            JsonObject d = design(num(review, "design_id"));
            if (d != null && num(d, "designer_id") == designerId) {
                sum += num(review, "rating");
                count++;
            }
        }
        if (count == 0)
            return designer(designerId).get("rating").getAsDouble();
        return Math.round(sum / count * 10) / 10.0;
    }

    // ---------------------------------------------------------------- small helpers

    private void currency(JsonObject target) {
        for (Map.Entry<String, JsonElement> entry : mData.getAsJsonObject("currency").entrySet())
            target.add(entry.getKey(), entry.getValue());
    }

    /** Image URL on this server: http://host/images/name.png */
    static String img(Call c, String name) {
        return name == null || name.isEmpty() ? "" : c.host + "/images/" + name + ".png";
    }

    static JsonObject sizes(Call c, String name) {
        String url = img(c, name);
        return o("large", url, "small_m", url, "main", url, "main_m", url, "original", url);
    }

    /** Static content: every "img:name" string becomes an image URL on this server. */
    private JsonElement resolveImages(Call c, JsonElement element) {
        if (element == null || element.isJsonNull())
            return new JsonObject();
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString() && element.getAsString().startsWith("img:"))
            return new JsonPrimitive(img(c, element.getAsString().substring(4)));
        if (element.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : element.getAsJsonArray())
                out.add(resolveImages(c, item));
            return out;
        }
        if (element.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                out.add(entry.getKey(), resolveImages(c, entry.getValue()));
            return out;
        }
        return element.deepCopy();
    }

    private static void paging(JsonObject body, int total, int page, int perPage) {
        int pages = Math.max(1, (total + perPage - 1) / perPage);
        body.addProperty("total_pages", pages);
        body.add("next_page", page < pages ? new JsonPrimitive(page + 1) : JsonNull.INSTANCE);
        body.addProperty("current_page", page);
    }

    private static <T> List<T> page(List<T> items, int page, int perPage) {
        int from = Math.max(0, (page - 1) * Math.max(1, perPage));
        if (from >= items.size())
            return new ArrayList<>();
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + Math.max(1, perPage))));
    }

    /** True when the comma list is empty/absent or holds the value. */
    private static boolean inList(String commaList, int value) {
        if (commaList == null || commaList.trim().isEmpty())
            return true;
        for (String item : commaList.split(","))
            if (!item.trim().isEmpty() && toInt(item.trim()) == value)
                return true;
        return false;
    }

    /** True when no range is given or the value lies in one of the (comma-listed) min/max pairs. */
    private static boolean inRanges(String mins, String maxes, int value) {
        if ((mins == null || mins.isEmpty()) && (maxes == null || maxes.isEmpty()))
            return true;
        String[] lows = nz(mins).split(",");
        String[] highs = nz(maxes).split(",");
        for (int i = 0; i < Math.max(lows.length, highs.length); i++) {
            int low = i < lows.length && !lows[i].trim().isEmpty() ? toInt(lows[i].trim()) : Integer.MIN_VALUE;
            int high = i < highs.length && !highs[i].trim().isEmpty() ? toInt(highs[i].trim()) : Integer.MAX_VALUE;
            if (value >= low && value <= high)
                return true;
        }
        return false;
    }

    private JsonArray arr(String key) {
        return mData.getAsJsonArray(key);
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null)
            for (JsonElement element : array)
                out.add(element.getAsJsonObject());
        return out;
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonObject item : list(array))
            if (item.has("id") && !item.get("id").isJsonNull() && item.get("id").getAsInt() == id)
                return item;
        return null;
    }

    private static void remove(JsonArray array, JsonElement element) {
        for (int i = array.size() - 1; i >= 0; i--)
            if (array.get(i).equals(element))
                array.remove(i);
    }

    private static int id(JsonObject item) {
        return num(item, "id");
    }

    private static int num(JsonObject item, String key) {
        return item != null && item.has(key) && !item.get(key).isJsonNull() ? toInt(item.get(key)) : 0;
    }

    private static String str(JsonObject item, String key) {
        return item != null && item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    private static boolean bool(JsonObject item, String key) {
        return item != null && item.has(key) && !item.get(key).isJsonNull() && item.get(key).getAsBoolean();
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    private static Integer intOr(String value, Integer fallback) {
        return value == null || value.trim().isEmpty() ? fallback : Integer.valueOf(toInt(value.trim()));
    }

    static int toInt(Object value) {
        try {
            if (value instanceof JsonElement) {
                JsonElement element = (JsonElement) value;
                return element.isJsonNull() ? 0 : (int) Double.parseDouble(element.getAsString().trim());
            }
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long millis(String date) {
        try {
            return java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return System.currentTimeMillis() + 30 * DAY;
        }
    }

    /** An ISO instant in the form the app's order lists parse: 2024-03-02T09:30:00.000+0000 */
    private static String appTime(String iso) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new java.util.Date(java.time.Instant.parse(iso).toEpochMilli()));
    }

    private static String isoNow() {
        return java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
    }

    private static String timeAgo(String iso) {
        try {
            long days = (System.currentTimeMillis() - java.time.Instant.parse(iso).toEpochMilli()) / DAY;
            if (days < 1)
                return "today";
            if (days < 30)
                return days + (days == 1 ? " day ago" : " days ago");
            if (days < 365)
                return (days / 30) + (days / 30 == 1 ? " month ago" : " months ago");
            return (days / 365) + (days / 365 == 1 ? " year ago" : " years ago");
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JsonObject errors(String message) {
        return o("errors", message);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null values). */
    static JsonObject o(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            object.add(String.valueOf(keyValues[i]), element(keyValues[i + 1]));
        return object;
    }

    static JsonArray a(Object... items) {
        JsonArray array = new JsonArray();
        for (Object item : items)
            array.add(element(item));
        return array;
    }

    private static JsonElement element(Object value) {
        if (value == null)
            return JsonNull.INSTANCE;
        if (value instanceof JsonElement)
            return (JsonElement) value;
        if (value instanceof Number)
            return new JsonPrimitive((Number) value);
        if (value instanceof Boolean)
            return new JsonPrimitive((Boolean) value);
        return new JsonPrimitive(String.valueOf(value));
    }
}
