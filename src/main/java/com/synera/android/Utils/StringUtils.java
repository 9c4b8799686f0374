package com.synera.android.Utils;

public class StringUtils {

    //Keeping it static so that we dont make the instance of the class
    public static String removeUnderscores(String original) {
        // A null input is returned as null, and a string without underscores is returned
        // unchanged.
        String ret = original;
        if (original != null && (original.contains("_"))) {
            ret = "";
            ret += original.replaceAll("_", " ");
        }
        return ret;
    }

    /**
     * n is zero-based: ("a,b,c", ",", 1) returns 3. Returns -1 when there are fewer than n+1
     * matches. Matches may overlap: ("aaa", "aa", 1) returns 1.
     */
    public static int ordinalIndexOf(String str, String substr, int n) {
        int pos = str.indexOf(substr, 0);
        while (n-- > 0 && pos != -1)
            pos = str.indexOf(substr, pos + 1);
        return pos;
    }

}
