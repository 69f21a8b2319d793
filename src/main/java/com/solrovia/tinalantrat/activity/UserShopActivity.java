package com.solrovia.tinalantrat.activity;

/** The shop as the menu and the gallery's shop button open it: UserShopPrintActivity with no given photo. */
public class UserShopActivity extends UserShopPrintActivity {
}
