package com.synera.android.network;

public class ApiUrls {

    public static final String BASE_URL_STAGING = "https://staging.api.shop.example/api/v1/";
}
