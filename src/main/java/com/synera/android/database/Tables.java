/*
 * Holds the SQL table names, column names and schema strings for the app's local SQLite database,
 * one nested class per table. Each nested class builds its COLUMNS list and then a CREATE TABLE
 * statement from those names, so callers run the schema string and use the same name constants to
 * read and write rows. COLUMNS fields are not final, but each schema string is fixed when its
 * class initializes, so changing COLUMNS later does not change an already built schema.
 */
package com.synera.android.database;

public class Tables
{

    public static class Notifications
    {
        public static final String TABLE_NAME = "notifications";
        public static final String BUNDLE = "bundle";
        public static final String SEEN = "seen";
        /**
         * No column types are declared here, so SQLite gives both columns no declared type and
         * accepts any value in them.
         */
        public static String COLUMNS = BUNDLE + "," + SEEN;
        /**
         * Adds the seen column to a notifications table that was built without it; SQLite rejects
         * ADD COLUMN when the column already exists, so this should run only against the older
         * layout.
         */
        public static final String ALTER_SCHEMA_NOTIFICATIONS = "Alter table " + TABLE_NAME + " ADD COLUMN " + SEEN;
        /**
         * IF NOT EXISTS makes this a no-op when the table is already there, so it can run on every
         * start.
         */
        public static final String SCHEMA_NOTIFICATIONS = "Create table if not exists  " + TABLE_NAME + "(" + COLUMNS + ")";


    }

    public static class Cart
    {
        public static final String TABLE_NAME = "cart";
        public static final String PRODUCT = "product";
        /**
         * The NOT NULL constraint makes an insert without a product value fail, so every cart row
         * carries a product string.
         */
        public static String COLUMNS = PRODUCT + " text not null ";
        /**
         * Evaluates to "Create table  cart(product text not null )". Without IF NOT EXISTS, SQLite
         * raises an error if the table already exists, so it can run only once per database.
         */
        public static final String SCHEMA_CART = "Create table  " + TABLE_NAME + "(" + COLUMNS + ")";
    }

    public static class SyncRequests
    {
        public static final String TABLE_NAME = "sync_requests";
        public static final String REQUESTS = "requests";
        /**
         * Each row holds one requests string, and NOT NULL rejects rows without one.
         */
        public static String COLUMNS = REQUESTS + " text not null ";
        public static final String SCHEMA_SYNC_REQUESTS = "Create table " + TABLE_NAME + "(" + COLUMNS + ")";

    }

    public static class UserRecentProducts
    {
        public static final String TABLE_NAME = "userRecentProducts";
        public static final String PRODUCTS = "products";
        public static String COLUMNS = PRODUCTS + " text not null ";
        /**
         * Same single non-null text column layout as the cart and sync tables, with a different
         * table name.
         */
        public static final String SCHEMA_USER_RECENT_PRODUCTS = "Create table  " + TABLE_NAME + "(" + COLUMNS + ")";
    }

    public static class RecentBlocks
    {
        public static final String TABLE_NAME = "recentBlocks";
        public static final String BLOCKS = "blocks";
        public static String COLUMNS = BLOCKS + " text not null ";
        /**
         * Also has one non-null text column; recent blocks are kept as text values, one per row.
         */
        public static final String SCHEMA_RECENT_BLOCKS = "Create table  " + TABLE_NAME + "(" + COLUMNS + ")";
    }


    public static class MostLikelyProduct
    {
        public static final String TABLE_NAME = "mostLikelyProduct";
        public static final String PRODUCT_ID = "productId";
        public static final String PRODUCT_TITLE = "productTitle";
        public static final String PRODUCT_IMAGE = "imageUrl";
        public static final String COUNT = "count";
        public final static String TIME = "time";
        /**
         * Five untyped columns in this order: productId, productTitle, imageUrl, count, time. Any
         * insert by position must follow this order.
         */
        public static String COLUMNS = PRODUCT_ID + "," + PRODUCT_TITLE + "," + PRODUCT_IMAGE + "," + COUNT + "," + TIME;
        public static final String SCHEMA_MOST_LIKELY_PRODUCT = "Create table " + TABLE_NAME + "(" + COLUMNS + ")";
    }

    public static class MostLikelyCategory
    {
        public static final String TABLE_NAME = "mostLikelyCategory";
        public static final String KEY = "key";
        public static final String VALUE = "value";
        public static final String TITLE = "title";
        /**
         * Uses the same "imageUrl" column name as the product and designer tables, so shared code
         * can read the image by one name.
         */
        public static final String IMAGE_URL = "imageUrl";
        public static final String COUNT = "count";
        public final static String TIME = "time";
        /**
         * Six untyped columns; key and value come first, then title, imageUrl, count and time.
         */
        public static String COLUMNS = KEY + "," + VALUE + "," + TITLE + "," + IMAGE_URL + "," + COUNT + "," + TIME;
        public static final String SCHEMA_MOST_LIKELY_CATEGORY = "Create table " + TABLE_NAME + "(" + COLUMNS + ")";

    }

    public static class MostLikelyDesigner
    {
        public static final String TABLE_NAME = "mostLikelyDesigner";
        public static final String DESIGNER_ID = "designerId";
        public static final String DESIGNER_NAME = "designerName";
        public static final String IMAGE_URL = "imageUrl";
        public static final String COUNT = "count";
        public final static String TIME = "time";
        public static String COLUMNS = DESIGNER_ID + "," + DESIGNER_NAME + "," + IMAGE_URL + "," + COUNT + "," + TIME;
        /**
         * Builds "Create table mostLikelyDesigner(designerId,designerName,imageUrl,count,time)"
         * with no types or constraints.
         */
        public static final String SCHEMA_MOST_LIKELY_DESIGNER = "Create table " + TABLE_NAME + "(" + COLUMNS + ")";
    }


}
