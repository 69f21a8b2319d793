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
    public String name = "";
    public String language = "";
    public String logo = "";
    /** 0: photographer page and client galleries, 1: photographer page only, 2: client galleries only. */
    public int isbussinessCard = 0;
    public boolean showNotification = false;
    public int showReviewPopup = 0;
    public String sapakPhone = "";
    public String emailSupport = "";
    public String basePathPrint = "";
    public String facebookAppSecret = "";
    public String shareText = "";
    public String smsTitleText = "";
    public int titleFontColor = Color.WHITE;
    public int generalBackground = Color.WHITE;
    public int scrollGalleryFont = Color.BLACK;
    public ArrayList<LinkInfo> links = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<>();
    public ArrayList<FBImageInfo> facebookImages = new ArrayList<>();
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<NotificationInfo> notifications = new ArrayList<>();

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

    public PhotographerInfo() {
    }

    /**
     * As in UserInfo: name, language and isbussinessCard are required; the first value that is
     * absent or does not parse ends the parse, and the later fields keep their defaults.
     */
    public PhotographerInfo(JSONObject obj) {
        try {
            name = obj.getString("name");
            language = obj.getString("language");
            isbussinessCard = obj.getInt("isbussinessCard");
            logo = obj.optString("logo");
            showNotification = obj.optBoolean("showNotification");
            showReviewPopup = obj.optInt("showReviewPopup");
            sapakPhone = obj.optString("sapakPhone");
            emailSupport = obj.optString("emailSupport");
            basePathPrint = obj.optString("basePathPrint");
            facebookAppSecret = obj.optString("facebookAppSecret");
            shareText = obj.optString("shareText");
            smsTitleText = obj.optString("smsTitleText");
            titleFontColor = Color.parseColor(obj.optString("titleFontColor", "#FFFFFF"));
            generalBackground = Color.parseColor(obj.optString("generalBackground", "#FFFFFF"));
            scrollGalleryFont = Color.parseColor(obj.optString("scrollGalleryFont", "#000000"));

            Gson gson = new Gson();
            links = gson.fromJson(obj.optString("links", "[]"), new TypeToken<ArrayList<LinkInfo>>() { }.getType());
            images = gson.fromJson(obj.optString("images", "[]"), new TypeToken<ArrayList<FolderInfo>>() { }.getType());
            facebookImages = gson.fromJson(obj.optString("facebookImages", "[]"), new TypeToken<ArrayList<FBImageInfo>>() { }.getType());
            movies = gson.fromJson(obj.optString("movies", "[]"), new TypeToken<ArrayList<MovieInfo>>() { }.getType());
            notifications = gson.fromJson(obj.optString("notifications", "[]"), new TypeToken<ArrayList<NotificationInfo>>() { }.getType());

            txtWrong = obj.optString("txtWrong");
            txtLogin = obj.optString("txtLogin");
            txtLogout = obj.optString("txtLogout");
            txtFolders = obj.optString("txtFolders");
            txtAlbum = obj.optString("txtAlbum");
            txtProducts = obj.optString("txtProducts");
            txtMyVideo = obj.optString("txtMyVideo");
            txtPhotographer = obj.optString("txtPhotographer");
            txtNotification = obj.optString("txtNotification");
            txtPhotographerRating = obj.optString("txtPhotographerRating");
            txtShareApp = obj.optString("txtShareApp");
            txtAlbumStyle = obj.optString("txtAlbumStyle");
            txtWeddingGuests = obj.optString("txtWeddingGuests");
            txtMyCart = obj.optString("txtMyCart");
            txtShop = obj.optString("txtShop");
            txtButAblum = obj.optString("txtButAblum");
            txtContact = obj.optString("txtContact");
            txtContactUsEmail = obj.optString("txtContactUsEmail");
            txtFinishSelection = obj.optString("txtFinishSelection");
            txtMyCorner = obj.optString("txtMyCorner");
            txtphotographerButton = obj.optString("txtphotographerButton");
            txtportfolio = obj.optString("txtportfolio");
            txtVidoeP = obj.optString("txtVidoeP");
            txtAll = obj.optString("txtAll");
            txtSelected = obj.optString("txtSelected");
            txtFavorites = obj.optString("txtFavorites");
            txtCreateYourAlbum = obj.optString("txtCreateYourAlbum");
            txtSelectPhotosForAlbum = obj.optString("txtSelectPhotosForAlbum");
            txtIsLimitedToXPhotos = obj.optString("txtIsLimitedToXPhotos");
            txtmin = obj.optString("txtmin");
            txtmax = obj.optString("txtmax");
            txtselectUpFrom = obj.optString("txtselectUpFrom");
            txtToPrintPhone = obj.optString("txtToPrintPhone");
            txtBuyPhoto = obj.optString("txtBuyPhoto");
            txtChooseTheProductAndDimentions = obj.optString("txtChooseTheProductAndDimentions");
            txtNeedHelp = obj.optString("txtNeedHelp");
            txtJustAddedToCart = obj.optString("txtJustAddedToCart");
            txtAddToCart = obj.optString("txtAddToCart");
            txtApply = obj.optString("txtApply");
            txtCancel = obj.optString("txtCancel");
            txtCheckout = obj.optString("txtCheckout");
            txtPhotoSelection = obj.optString("txtPhotoSelection");
            txtYourCart = obj.optString("txtYourCart");
            txtShoppingCart = obj.optString("txtShoppingCart");
            txtSubTotal = obj.optString("txtSubTotal");
            txtBackToGallery = obj.optString("txtBackToGallery");
            txtQuantity = obj.optString("txtQuantity");
            txtItems = obj.optString("txtItems");
            txtFree = obj.optString("txtFree");
            txtCountry = obj.optString("txtCountry");
            txtState = obj.optString("txtState");
            txtLastName = obj.optString("txtLastName");
            txtEmail = obj.optString("txtEmail");
            txtAddress = obj.optString("txtAddress");
            txtCity = obj.optString("txtCity");
            txtZipCode = obj.optString("txtZipCode");
            txtPhone = obj.optString("txtPhone");
            txtPlaceOrderWithCreditCard = obj.optString("txtPlaceOrderWithCreditCard");
            txtMakeAnOrder = obj.optString("txtMakeAnOrder");
            txtPleaseFillAllDetails = obj.optString("txtPleaseFillAllDetails");
            txtSelectinNotFinished = obj.optString("txtSelectinNotFinished");
            txtYesContinueSelecting = obj.optString("txtYesContinueSelecting");
            txtChooseYourStyle = obj.optString("txtChooseYourStyle");
            txtAdd = obj.optString("txtAdd");
            txtImport = obj.optString("txtImport");
            txtSendAll = obj.optString("txtSendAll");
            txtToInvite = obj.optString("txtToInvite");
            txtInvite = obj.optString("txtInvite");
            txtInvited = obj.optString("txtInvited");
            txtNotComing = obj.optString("txtNotComing");
            txtImportContacts = obj.optString("txtImportContacts");
            txtClearSelection = obj.optString("txtClearSelection");
            txtImportGuestList = obj.optString("txtImportGuestList");
            txtInviteTitleSMS = obj.optString("txtInviteTitleSMS");
            txtThanksTitleSMS = obj.optString("txtThanksTitleSMS");
            txtRemindTitleSMS = obj.optString("txtRemindTitleSMS");
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /** The photographer's own page exists unless the app is a client gallery only. */
    public boolean availablePhotographer() {
        return isbussinessCard != 2;
    }

    /** Clients can log in unless the app is the photographer's business card only. */
    public boolean availableLoginButton() {
        return isbussinessCard != 1;
    }

    public boolean isEnglishVersion() {
        return "English".equalsIgnoreCase(language);
    }
}
