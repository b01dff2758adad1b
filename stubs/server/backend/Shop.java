/*
 * Answers the shop's requests through handlers registered on the StubServer; each handler reads
 * request fields and reads or changes rows in the server's Store. The cart, confirm, submit and
 * payment handlers share the checks goods, model, inStock and mine, which throw a Refusal carrying
 * the app's message. On submit, stock and sales change only after every line and the client's
 * total_price have passed. Region names are loaded once, on first use, from the app's address file
 * into a shared map.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.StubServer.Refusal;
import backend.StubServer.Req;
import backend.StubServer.Store;

/**
 * Part of the backend stand-in (see StubServer): the points shop: home, search, goods and courses,
 * cart, orders, payment and addresses.
 * <p>
 * Goods and courses share the "goods" table (type 1 goods, 2 course) with their specs in
 * "goods_models"; the price and stock are the goods'. Orders keep their lines; status 0 is unpaid
 * (not listed), 1 awaiting shipment, 2 shipped (awaiting receipt), 3 done. Payment is only
 * prepared here: no payment service answers, so no order becomes paid.
 */
class Shop {

    private static final String WX_APPID = "wx5f3c0a9e71d2b468";
    private static final String WX_MCH = "1519870021";
    private static final String ALI_APPID = "2021000117650013";
    private static final String KEY = "qs-shop-sign-key";
    private static Map<String, String> regions;

    static void register(StubServer s) {
        Store store = s.store;
        s.on("shop/index", r -> {
            List<JsonObject> recommend = new ArrayList<>();
            for (JsonObject goods : store.all("goods"))
                if (goods.get("recommend").getAsInt() == 1)
                    recommend.add(goods);
            JsonObject data = new JsonObject();
            data.add("slide", Store.GSON.toJsonTree(store.all("shop_slides")));
            data.add("cate", Store.GSON.toJsonTree(store.all("shop_cates")));
            data.add("recommend", Store.GSON.toJsonTree(recommend));
            return data;
        });
        // sort_type as the search screen sends it: 1 as stored, 2 by sales, 3 price high to low
        // (down arrow), 4 price low to high (up arrow).
        s.on("shop/cate_search", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject goods : store.all("goods"))
                if ((r.str("cate_id").isEmpty() || goods.get("cate_id").getAsString().equals(r.str("cate_id")))
                        && goods.get("name").getAsString().contains(r.str("keyword")))
                    rows.add(goods);
            Comparator<JsonObject> price = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
            if (r.str("sort_type").equals("2"))
                rows.sort(Comparator.comparingInt((JsonObject g) -> g.get("sales").getAsInt()).reversed());
            else if (r.str("sort_type").equals("3"))
                rows.sort(price.reversed());
            else if (r.str("sort_type").equals("4"))
                rows.sort(price);
            return StubServer.page(rows, r);
        });
        s.on("shop/goods_info", r -> detail(store, r.str("id"), 1));
        s.on("shop/course_info", r -> detail(store, r.str("id"), 2));

        s.on("shop/add_cart", r -> {
            JsonObject goods = goods(store, r.str("goods_id"), 1);
            model(store, goods, r.str("model_id"));
            JsonObject cart = null;
            for (JsonObject row : store.all("carts"))
                if (row.get("user_id").getAsString().equals(r.uid()) && row.get("goods_id").getAsString().equals(r.str("goods_id"))
                        && row.get("model_id").getAsString().equals(r.str("model_id")))
                    cart = row;
            int sum = r.num("sum") + (cart == null ? 0 : cart.get("sum").getAsInt());
            inStock(goods, sum);
            if (cart == null) {
                cart = new JsonObject();
                cart.addProperty("user_id", r.uid());
                cart.addProperty("goods_id", r.str("goods_id"));
                cart.addProperty("model_id", r.str("model_id"));
                store.insert("carts", cart);
            }
            cart.addProperty("sum", sum);
            return null;
        });
        s.on("shop/cart_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject cart : store.all("carts"))
                if (cart.get("user_id").getAsString().equals(r.uid()))
                    list.add(cartLine(store, cart));
            return list;
        });
        s.on("shop/update_cart", r -> {
            JsonObject cart = mine(store, "carts", r.str("id"), r);
            inStock(goods(store, cart.get("goods_id").getAsString(), 1), r.num("sum"));
            cart.addProperty("sum", r.num("sum"));
            return null;
        });
        s.on("shop/del_cart", r -> {
            for (String id : ids(r.str("ids")))
                store.remove("carts", mine(store, "carts", id, r));
            return null;
        });

        // The lines to confirm (type 1 buy now, 2 cart lines by ids) and the default address.
        s.on("shop/goods_order", r -> {
            JsonArray list = new JsonArray();
            if (r.str("type").equals("1")) {
                JsonObject goods = goods(store, r.str("goods_id"), 1);
                inStock(goods, r.num("sum"));
                list.add(line(goods, model(store, goods, r.str("model_id")), r.num("sum")));
            } else {
                for (String id : ids(r.str("ids"))) {
                    JsonObject line = cartLine(store, mine(store, "carts", id, r));
                    inStock(goods(store, line.get("goods_id").getAsString(), 1), line.get("sum").getAsInt());
                    list.add(line);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            for (JsonObject address : store.all("addresses"))
                if (address.get("user_id").getAsString().equals(r.uid()) && address.get("is_default").getAsInt() == 1)
                    data.add("addr", address);
            return data;
        });
        // The total is computed from the goods' prices and the quantities; stock goes down.
        s.on("shop/goods_order_submit", r -> {
            r.need("address", "请添加收货地址");
            JsonArray lines = new JsonArray();
            Map<JsonObject, Integer> wanted = new IdentityHashMap<>();
            double total = 0;
            int count = 0;
            for (JsonElement item : new JsonParser().parse(r.need("list", "请选择商品")).getAsJsonArray()) {
                JsonObject goods = goods(store, item.getAsJsonObject().get("goods_id").getAsString(), 1);
                int sum = item.getAsJsonObject().get("sum").getAsInt();
                wanted.merge(goods, sum, Integer::sum);
                inStock(goods, wanted.get(goods));
                lines.add(line(goods, model(store, goods, item.getAsJsonObject().get("model_id").getAsString()), sum));
                total += goods.get("price").getAsDouble() * sum;
                count += sum;
            }
            if (Math.abs(total - Double.parseDouble(r.str("total_price"))) > 0.005)
                throw new Refusal("商品价格已变动，请重新下单");
            for (Map.Entry<JsonObject, Integer> sold : wanted.entrySet()) {
                sold.getKey().addProperty("inventory", sold.getKey().get("inventory").getAsInt() - sold.getValue());
                sold.getKey().addProperty("sales", sold.getKey().get("sales").getAsInt() + sold.getValue());
            }
            if (r.str("type").equals("2"))
                for (String id : ids(r.str("ids")))
                    store.remove("carts", mine(store, "carts", id, r));
            JsonObject order = new JsonObject();
            order.addProperty("user_id", r.uid());
            order.addProperty("status", 0);
            for (String field : new String[]{"user_name", "mobile", "address", "desc"})
                order.addProperty(field, r.str(field));
            order.addProperty("total_price", String.format("%.2f", total).replace(',', '.'));
            order.addProperty("total_sum", count);
            order.addProperty("create_time", Store.now());
            order.add("goods", lines);
            store.insert("orders", order);
            order.addProperty("order_number", String.format("SO%06d", order.get("id").getAsInt()));
            JsonObject data = new JsonObject();
            data.add("order_id", order.get("id"));
            return data;
        });
        // Prepares the payment for the chosen channel (pay_type 1 WeChat, 2 Alipay); the order
        // stays unpaid until a payment service reports it, and none does here. order_type 2 pays
        // for a course: order_id is the course's id, and the user's unpaid course order for it is
        // kept (made on the first try) at the course's price.
        s.on("shop/order_pay", r -> {
            JsonObject order;
            if (r.str("order_type").equals("2")) {
                JsonObject course = goods(store, r.str("order_id"), 2);
                order = null;
                for (JsonObject row : store.all("course_orders"))
                    if (row.get("user_id").getAsString().equals(r.uid()) && row.get("course_id").equals(course.get("id")) && row.get("status").getAsInt() == 0)
                        order = row;
                if (order == null) {
                    order = new JsonObject();
                    order.addProperty("user_id", r.uid());
                    order.add("course_id", course.get("id"));
                    order.addProperty("status", 0);
                    order.addProperty("create_time", Store.now());
                    store.insert("course_orders", order);
                    order.addProperty("order_number", String.format("CO%06d", order.get("id").getAsInt()));
                }
                order.addProperty("total_price", String.format("%.2f", course.get("price").getAsDouble()).replace(',', '.'));
            } else
                order = mine(store, "orders", r.str("order_id"), r);
            if (order.get("status").getAsInt() != 0)
                throw new Refusal("订单已支付");
            order.addProperty("pay_type", r.str("pay_type"));
            String nonce = UUID.randomUUID().toString().replace("-", "");
            JsonObject data = new JsonObject();
            if (r.str("pay_type").equals("1")) {
                JsonObject wxpay = new JsonObject();
                wxpay.addProperty("appid", WX_APPID);
                wxpay.addProperty("noncestr", nonce);
                wxpay.addProperty("packageValue", "Sign=WXPay");
                wxpay.addProperty("partnerid", WX_MCH);
                wxpay.addProperty("prepayid", "wx" + nonce.substring(0, 20) + order.get("order_number").getAsString());
                wxpay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, JsonElement> field : wxpay.entrySet())
                    text.append(field.getKey()).append('=').append(field.getValue().getAsString()).append('&');
                wxpay.addProperty("sign", md5(text + "key=" + KEY).toUpperCase());
                data.add("wxpay", wxpay);
            } else {
                String order_ = "app_id=" + ALI_APPID + "&biz_content={\"out_trade_no\":\"" + order.get("order_number").getAsString()
                        + "\",\"total_amount\":\"" + order.get("total_price").getAsString() + "\"}&method=alipay.trade.app.pay&nonce=" + nonce;
                data.addProperty("sdk", order_ + "&sign=" + md5(order_ + KEY));
            }
            return data;
        });

        // status 0 lists every paid order, otherwise only that status; newest first.
        s.on("shop/my_order", r -> {
            List<JsonObject> rows = new ArrayList<>();
            List<JsonObject> orders = new ArrayList<>(store.all("orders"));
            orders.sort(Comparator.comparing((JsonObject o) -> o.get("create_time").getAsString()).reversed());
            for (JsonObject order : orders) {
                int status = order.get("status").getAsInt();
                if (order.get("user_id").getAsString().equals(r.uid()) && status > 0 && (r.num("status") == 0 || status == r.num("status"))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"id", "status", "total_sum", "total_price"})
                        row.add(field, order.get(field));
                    row.add("goods_list", order.get("goods"));
                    rows.add(row);
                }
            }
            return StubServer.page(rows, r);
        });
        s.on("shop/order_confirm", r -> {
            JsonObject order = mine(store, "orders", r.str("id"), r);
            if (order.get("status").getAsInt() != 2)
                throw new Refusal("订单不是待收货状态");
            order.addProperty("status", 3);
            order.addProperty("confirm_time", Store.now());
            return null;
        });
        s.on("shop/goods_order_info", r -> {
            JsonObject order = mine(store, "orders", r.str("id"), r);
            JsonObject data = new JsonObject();
            data.add("order", order);
            data.add("goods", order.get("goods"));
            return data;
        });

        s.on("shop/user_address_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject address : store.all("addresses"))
                if (address.get("user_id").getAsString().equals(r.uid()))
                    list.add(address);
            return list;
        });
        // The first address a user adds becomes the default.
        s.on("shop/add_address", r -> {
            JsonObject address = new JsonObject();
            address.addProperty("user_id", r.uid());
            address.addProperty("is_default", 1);
            for (JsonObject row : store.all("addresses"))
                if (row.get("user_id").getAsString().equals(r.uid()))
                    address.addProperty("is_default", 0);
            fill(address, r);
            return store.insert("addresses", address).get("id");
        });
        s.on("shop/update_address_submit", r -> {
            fill(mine(store, "addresses", r.str("id"), r), r);
            return null;
        });
        s.on("shop/del_address", r -> {
            store.remove("addresses", mine(store, "addresses", r.str("id"), r));
            return null;
        });
        s.on("shop/update_address_default", r -> {
            JsonObject chosen = mine(store, "addresses", r.str("id"), r);
            for (JsonObject address : store.all("addresses"))
                if (address.get("user_id").getAsString().equals(r.uid()))
                    address.addProperty("is_default", address == chosen ? 1 : 0);
            return null;
        });
    }

    /** A goods (type 1) or course (type 2) with its specs; a course's picture is its "image". */
    private static JsonObject detail(Store store, String id, int type) throws Refusal {
        JsonObject goods = goods(store, id, type);
        JsonObject info = goods.deepCopy();
        info.add("image", goods.get("img"));
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject model : store.all("goods_models"))
            if (model.get("goods_id").getAsString().equals(id))
                models.add(model);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("model", Store.GSON.toJsonTree(models));
        return data;
    }

    /** The goods (type 1) or course (type 2) with this id. */
    private static JsonObject goods(Store store, String id, int type) throws Refusal {
        JsonObject goods = store.byId("goods", id);
        if (goods == null || goods.get("type").getAsInt() != type)
            throw new Refusal(type == 1 ? "商品不存在" : "课程不存在");
        return goods;
    }

    private static JsonObject model(Store store, JsonObject goods, String id) throws Refusal {
        JsonObject model = store.byId("goods_models", id);
        if (model == null || !model.get("goods_id").equals(goods.get("id")))
            throw new Refusal("请选择规格");
        return model;
    }

    /** The quantity must be at least one and within the goods' stock. */
    private static void inStock(JsonObject goods, int sum) throws Refusal {
        if (sum < 1)
            throw new Refusal("请选择商品数量");
        if (sum > goods.get("inventory").getAsInt())
            throw new Refusal(goods.get("name").getAsString() + "库存不足");
    }

    /** A row of the table that belongs to the requesting user. */
    private static JsonObject mine(Store store, String table, String id, Req r) throws Refusal {
        JsonObject row = store.byId(table, id);
        if (row == null || !row.get("user_id").getAsString().equals(r.uid()))
            throw new Refusal(table.equals("orders") ? "订单不存在" : table.equals("carts") ? "购物车商品不存在" : "收货地址不存在");
        return row;
    }

    /** An order or cart line in ShoppingCarBean's shape. */
    private static JsonObject line(JsonObject goods, JsonObject model, int sum) {
        JsonObject line = new JsonObject();
        line.add("goods_id", goods.get("id"));
        line.add("model_id", model.get("id"));
        line.add("name", goods.get("name"));
        line.add("model_name", model.get("model_name"));
        line.add("img", goods.get("img"));
        line.add("price", goods.get("price"));
        line.addProperty("sum", sum);
        line.add("inventory", goods.get("inventory"));
        return line;
    }

    private static JsonObject cartLine(Store store, JsonObject cart) {
        JsonObject goods = store.byId("goods", cart.get("goods_id").getAsString());
        JsonObject line = line(goods, store.byId("goods_models", cart.get("model_id").getAsString()), cart.get("sum").getAsInt());
        line.add("id", cart.get("id"));
        return line;
    }

    /** Ids sent as a JSON array or separated by commas. */
    private static String[] ids(String ids) {
        String plain = ids.replaceAll("[\\[\\]\" ]", "");
        return plain.isEmpty() ? new String[0] : plain.split(",");
    }

    /** The address fields of the form; region names come from the region table the app also has. */
    private static void fill(JsonObject address, Req r) throws Refusal {
        address.addProperty("user_name", r.need("user_name", "请输入收货人姓名"));
        address.addProperty("mobile", r.need("mobile", "请输入手机号"));
        address.addProperty("province_id", r.need("province_id", "请选择所在地区"));
        address.addProperty("city_id", r.need("city_id", "请选择所在地区"));
        address.addProperty("county_id", r.str("county_id"));
        address.addProperty("detail_addr", r.need("detail_addr", "请输入详细地址"));
        for (String level : new String[]{"province", "city", "county"})
            address.addProperty(level + "_name", region(address.get(level + "_id").getAsString()));
    }

    private static synchronized String region(String id) {
        if (regions == null) {
            regions = new HashMap<>();
            try {
                String text = new String(Files.readAllBytes(new File("src/main/assets/address.txt").toPath()), StandardCharsets.UTF_8);
                regions(new JsonParser().parse(text).getAsJsonArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return regions.getOrDefault(id, "");
    }

    private static void regions(JsonArray list) {
        for (JsonElement item : list) {
            JsonObject region = item.getAsJsonObject();
            regions.put(region.get("id").getAsString(), region.get("name").getAsString());
            if (region.has("list"))
                regions(region.getAsJsonArray("list"));
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
