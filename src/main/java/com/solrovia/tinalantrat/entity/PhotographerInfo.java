/*
 * Holds the photographer's profile. The no-argument constructor leaves every field at its default:
 * empty texts, white or black colours and empty lists. The JSONObject constructor overwrites the
 * fields in a fixed order: required keys, optional scalars, colour strings, Gson-parsed lists, and
 * then the display texts. availablePhotographer and availableLoginButton read isbussinessCard to
 * decide which parts of the app exist, and isEnglishVersion reads language. All fields are public
 * and mutable, so readers see whatever the last writer stored.
 */
package com.solrovia.tinalantrat.entity;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The photographer's profile from the server's JSON: texts in the photographer's language, logo,
 * contact details, links, portfolio albums, videos and notifications.
 */
public class PhotographerInfo {
    /**
     * Empty-string defaults mean a profile that was never parsed, or only partly parsed, holds no
     * null in these fields.
     */
    public String name = "";
    public String language = "";
    public String logo = "";
    /** 0: photographer page and client galleries, 1: photographer page only, 2: client galleries only. */
    public int isbussinessCard = 0;
    /**
     * Read with optBoolean, so a missing value reads as false.
     */
    public boolean showNotification = false;
    public int showReviewPopup = 0;
    public String sapakPhone = "";
    public String emailSupport = "";
    public String basePathPrint = "";
    public String facebookAppSecret = "";
    public String shareText = "";
    public String smsTitleText = "";
    /**
     * The colour fields hold packed ARGB ints from Color.parseColor, not the server's strings.
     */
    public int titleFontColor = Color.WHITE;
    public int generalBackground = Color.WHITE;
    public int scrollGalleryFont = Color.BLACK;
    /**
     * The parser replaces these lists as whole objects, so code that kept a reference to an
     * earlier list keeps its old contents.
     */
    public ArrayList<LinkInfo> links = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<FBImageInfo> facebookImages = new ArrayList<>();
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<NotificationInfo> notifications = new ArrayList<>();

    /**
     * Display texts in the photographer's language, each read with optString, so an absent key
     * leaves "" rather than null. txtmin and txtmax carry an "{n}" placeholder that
     * QuickAlbumAlertDlg fills with a number.
     */
    public String txtWrong = "", txtLogin = "", txtLogout = "", txtFolders = "", txtAlbum = "", txtProducts = "";
    public String txtMyVideo = "", txtPhotographer = "", txtNotification = "", txtPhotographerRating = "";
    public String txtShareApp = "", txtAlbumStyle = "", txtWeddingGuests = "", txtMyCart = "", txtShop = "";
    public String txtButAblum = "", txtContact = "", txtContactUsEmail = "", txtFinishSelection = "";
    public String txtMyCorner = "", txtphotographerButton = "", txtportfolio = "", txtVidoeP = "", txtAll = "";
    public String txtSelected = "", txtFavorites = "", txtCreateYourAlbum = "", txtSelectPhotosForAlbum = "";
    public String txtIsLimitedToXPhotos = "", txtmin = "", txtmax = "", txtselectUpFrom = "", txtToPrintPhone = "";
    public String txtBuyPhoto = "", txtChooseTheProductAndDimentions = "", txtNeedHelp = "", txtJustAddedToCart = "";
    public String txtAddToCart = "", txtApply = "", txtCancel = "", txtCheckout = "", txtPhotoSelection = "";
    public String txtYourCart = "", txtShoppingCart = "", txtSubTotal = "", txtBackToGallery = "", txtQuantity = "";
    public String txtItems = "", txtFree = "", txtCountry = "", txtState = "", txtLastName = "", txtEmail = "";
    public String txtAddress = "", txtCity = "", txtZipCode = "", txtPhone = "", txtPlaceOrderWithCreditCard = "";
    public String txtMakeAnOrder = "", txtPleaseFillAllDetails = "", txtSelectinNotFinished = "";
    public String txtYesContinueSelecting = "", txtChooseYourStyle = "", txtAdd = "", txtImport = "", txtSendAll = "";
    public String txtToInvite = "", txtInvite = "", txtInvited = "", txtNotComing = "", txtImportContacts = "";
    public String txtClearSelection = "", txtImportGuestList = "", txtInviteTitleSMS = "", txtThanksTitleSMS = "";
    public String txtRemindTitleSMS = "";

    /**
     * Leaves every field at its declared default.
     */
    public PhotographerInfo() {
    }

    /**
     * As in UserInfo: name, language and isbussinessCard are required; the first value that is
     * absent or does not parse ends the parse, and the later fields keep their defaults.
     */
    public PhotographerInfo(JSONObject json) {
        // A single try covers the whole parse. For example, a titleFontColor of "#12" makes
        // parseColor throw, so the other two colours, all five lists and every text keep their
        // defaults, while name through smsTitleText keep their parsed values.
        try {
            // getString and getInt throw when the key is missing, so a profile without these three
            // keys leaves everything at its defaults.
            name = json.getString("name");
            language = json.getString("language");
            // org.json's getInt also accepts a numeric string such as "2".
            isbussinessCard = json.getInt("isbussinessCard");
            // From here on, the opt reads do not throw for a missing key: optString yields "",
            // optInt yields 0 and optBoolean yields false.
            logo = json.optString("logo");
            showNotification = json.optBoolean("showNotification");
            showReviewPopup = json.optInt("showReviewPopup");
            sapakPhone = json.optString("sapakPhone");
            emailSupport = json.optString("emailSupport");
            basePathPrint = json.optString("basePathPrint");
            facebookAppSecret = json.optString("facebookAppSecret");
            shareText = json.optString("shareText");
            smsTitleText = json.optString("smsTitleText");
            // The fallback applies only when the key is absent. A value that is present but
            // malformed, even "", makes parseColor throw and ends the parse.
            titleFontColor = Color.parseColor(json.optString("titleFontColor", "#FFFFFF"));
            generalBackground = Color.parseColor(json.optString("generalBackground", "#FFFFFF"));
            scrollGalleryFont = Color.parseColor(json.optString("scrollGalleryFont", "#000000"));

            // For each list, optString returns an embedded array's JSON text, or a string value as
            // it is, and Gson parses that text. The "[]" fallback gives an empty list when the key
            // is absent.
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so Gson builds LinkInfo
            // objects rather than maps.
            links = gson.fromJson(json.optString("links", "[]"), new TypeToken<ArrayList<LinkInfo>>() { }.getType());
            images = gson.fromJson(json.optString("images", "[]"), new TypeToken<ArrayList<FolderInfo>>() { }.getType());
            facebookImages = gson.fromJson(json.optString("facebookImages", "[]"), new TypeToken<ArrayList<FBImageInfo>>() { }.getType());
            movies = gson.fromJson(json.optString("movies", "[]"), new TypeToken<ArrayList<MovieInfo>>() { }.getType());
            // A malformed list makes Gson throw, which is caught below, and this list and all the
            // texts keep their defaults.
            notifications = gson.fromJson(json.optString("notifications", "[]"), new TypeToken<ArrayList<NotificationInfo>>() { }.getType());

            // The texts are read last, so any failure above leaves them all as "".
            txtWrong = json.optString("txtWrong");
            txtLogin = json.optString("txtLogin");
            txtLogout = json.optString("txtLogout");
            txtFolders = json.optString("txtFolders");
            txtAlbum = json.optString("txtAlbum");
            txtProducts = json.optString("txtProducts");
            txtMyVideo = json.optString("txtMyVideo");
            txtPhotographer = json.optString("txtPhotographer");
            txtNotification = json.optString("txtNotification");
            txtPhotographerRating = json.optString("txtPhotographerRating");
            txtShareApp = json.optString("txtShareApp");
            txtAlbumStyle = json.optString("txtAlbumStyle");
            txtWeddingGuests = json.optString("txtWeddingGuests");
            txtMyCart = json.optString("txtMyCart");
            txtShop = json.optString("txtShop");
            txtButAblum = json.optString("txtButAblum");
            txtContact = json.optString("txtContact");
            txtContactUsEmail = json.optString("txtContactUsEmail");
            txtFinishSelection = json.optString("txtFinishSelection");
            txtMyCorner = json.optString("txtMyCorner");
            txtphotographerButton = json.optString("txtphotographerButton");
            txtportfolio = json.optString("txtportfolio");
            txtVidoeP = json.optString("txtVidoeP");
            txtAll = json.optString("txtAll");
            txtSelected = json.optString("txtSelected");
            txtFavorites = json.optString("txtFavorites");
            txtCreateYourAlbum = json.optString("txtCreateYourAlbum");
            txtSelectPhotosForAlbum = json.optString("txtSelectPhotosForAlbum");
            txtIsLimitedToXPhotos = json.optString("txtIsLimitedToXPhotos");
            txtmin = json.optString("txtmin");
            txtmax = json.optString("txtmax");
            txtselectUpFrom = json.optString("txtselectUpFrom");
            txtToPrintPhone = json.optString("txtToPrintPhone");
            txtBuyPhoto = json.optString("txtBuyPhoto");
            txtChooseTheProductAndDimentions = json.optString("txtChooseTheProductAndDimentions");
            txtNeedHelp = json.optString("txtNeedHelp");
            txtJustAddedToCart = json.optString("txtJustAddedToCart");
            txtAddToCart = json.optString("txtAddToCart");
            txtApply = json.optString("txtApply");
            txtCancel = json.optString("txtCancel");
            txtCheckout = json.optString("txtCheckout");
            txtPhotoSelection = json.optString("txtPhotoSelection");
            txtYourCart = json.optString("txtYourCart");
            txtShoppingCart = json.optString("txtShoppingCart");
            txtSubTotal = json.optString("txtSubTotal");
            txtBackToGallery = json.optString("txtBackToGallery");
            txtQuantity = json.optString("txtQuantity");
            txtItems = json.optString("txtItems");
            txtFree = json.optString("txtFree");
            txtCountry = json.optString("txtCountry");
            txtState = json.optString("txtState");
            txtLastName = json.optString("txtLastName");
            txtEmail = json.optString("txtEmail");
            txtAddress = json.optString("txtAddress");
            txtCity = json.optString("txtCity");
            txtZipCode = json.optString("txtZipCode");
            txtPhone = json.optString("txtPhone");
            txtPlaceOrderWithCreditCard = json.optString("txtPlaceOrderWithCreditCard");
            txtMakeAnOrder = json.optString("txtMakeAnOrder");
            txtPleaseFillAllDetails = json.optString("txtPleaseFillAllDetails");
            txtSelectinNotFinished = json.optString("txtSelectinNotFinished");
            txtYesContinueSelecting = json.optString("txtYesContinueSelecting");
            txtChooseYourStyle = json.optString("txtChooseYourStyle");
            txtAdd = json.optString("txtAdd");
            txtImport = json.optString("txtImport");
            txtSendAll = json.optString("txtSendAll");
            txtToInvite = json.optString("txtToInvite");
            txtInvite = json.optString("txtInvite");
            txtInvited = json.optString("txtInvited");
            txtNotComing = json.optString("txtNotComing");
            txtImportContacts = json.optString("txtImportContacts");
            txtClearSelection = json.optString("txtClearSelection");
            txtImportGuestList = json.optString("txtImportGuestList");
            txtInviteTitleSMS = json.optString("txtInviteTitleSMS");
            txtThanksTitleSMS = json.optString("txtThanksTitleSMS");
            txtRemindTitleSMS = json.optString("txtRemindTitleSMS");
        } catch (Exception err) {
            // The exception is only printed. Callers get a normally constructed object and cannot
            // tell a partial parse from a full one.
            err.printStackTrace();
        }
    }

    /** The photographer's own page exists unless the app is a client gallery only. */
    public boolean availablePhotographer() {
        // For example, 0 and 1 give true and 2 gives false; any other number also gives true.
        return isbussinessCard != 2;
    }

    /** Clients can log in unless the app is the photographer's business card only. */
    public boolean availableLoginButton() {
        // 0 and 2 give true and 1 gives false; unknown codes also count as enabled.
        return isbussinessCard != 1;
    }

    /**
     * The case is ignored, so "english" and "ENGLISH" match. An empty language gives false, and
     * calling equalsIgnoreCase on the literal avoids a null check.
     */
    public boolean isEnglishVersion() {
        return "English".equalsIgnoreCase(language);
    }
}
