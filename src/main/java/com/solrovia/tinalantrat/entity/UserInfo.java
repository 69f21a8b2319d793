/*
 * Builds a gallery user's session state from one JSON object and answers the selection, sharing
 * and proofing questions the screens ask about it. The JSON constructor reads required keys first,
 * then folders of image URLs, share rules, a URL-hash index of every image, movies and products,
 * then many optional flags and UI strings. The URL index must exist before products and favourites
 * are read, since both resolve image URLs through it. Most checks branch on doneGallery (0, 1 or
 * 2) and on per-product image counts against limits. Several checks read the shared
 * WZApplication.userInfo instance rather than this one.
 */
package com.solrovia.tinalantrat.entity;

import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.solrovia.tinalantrat.WZApplication;
import com.solrovia.tinalantrat.utils.GlobalFunc;
import com.solrovia.tinalantrat.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    /**
     * Maps the hashCode of each image URL in images to its (folder index, file index) pair. It is
     * filled once in the JSON constructor. If two URLs share a hash, or one URL appears twice, the
     * later put replaces the earlier entry.
     */
    public SparseArray<Pair<Integer, Integer>> photoMap = new SparseArray<Pair<Integer, Integer>>();

    /**
     * Parsed from the "Shoppayment" key by exact, case-sensitive match. Any other value, or an
     * absent key, gives NONE.
     */
    public enum PaymentType {BOTH,BRAINTREE, PAYPAL, CREDIT,FREE, NONE}
    public enum PaymentCreditType {BRAINTREE, CREDIT_GUARD,NONE}
    public String invRecTime;
    /**
     * Filled from the optional "moodboards" array. The no-argument constructor also resets it.
     */
    public ArrayList<MoodboardInfo> moodboardInfos = new ArrayList<>();
    /**
     * Per-folder share rules, read from the required "jsonfolderShareDisallow" array.
     * isFolderShareAllowed and isShowImage search it linearly on every call.
     */
    public ArrayList<FolderShareInfo> jsonfolderShareDisallow = new ArrayList<>();
    /**
     * Picture names from the "pics" lists in "buyalbumjson". They are trimmed and may have
     * "gallery" removed, so they are not full URLs.
     */
    public ArrayList<String> filesInQuickAlbum = new ArrayList<>();

    /**
     * Folder and file index pairs taken from photoMap. Each listed favourite URL that matches a
     * known image adds one pair, and unmatched URLs are skipped.
     */
    public final ArrayList<Pair<Integer,Integer>> favouriteImages = new ArrayList<Pair<Integer, Integer>>();

    /**
     * Replaced with a fresh empty set in both constructors. isAbleToFinishSelectionForQuickAlbum
     * compares its size to quickAlbumButtonMin.
     */
    public Set<String> scrollableImagePreviewSet = new HashSet<>();

    public boolean alreadyShownWelcomeProofingScreen = false;

    public final ArrayList<Pair<Integer,Integer>> sharingImages = new ArrayList<Pair<Integer, Integer>>();

    /**
     * Stays 0 when the required "id" key is missing or invalid, and isLogined then reports false.
     */
    public long id = 0;
    public String facebookAlbumKey = "";
    public String txtFinishSelection ="";
    public String name = "";
    public String language = "";
    public String txtPlaceOrderWithPaypal = "";
    public String languageShort = "";
    public int showImageName = 0;
    public String GUID = "";
    /**
     * Set from "base" with a "/" always appended. Folder names and file names are joined directly
     * after it.
     */
    public String baseUrl = "";
    /**
     * Prefix for movie paths and preview images. It comes from "baseVid" plus "/", or a fixed
     * video base when that key is absent.
     */
    private String baseVID = "";
    public int doneGallery = 0; // 0: normal Gallery. 1: finish selection. 2:Proofing Gallery
    public int allowInvitation = 0;
    public long views = 0;
    public long daysLeft = 0;
    public int showTheme = 0;
    public ArrayList<MovieInfo> movies = new ArrayList<>();
    public ArrayList<FolderInfo> images = new ArrayList<FolderInfo>();
    public ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
    public String paymentURL = "";
    /**
     * Defaults to 1, but once parsing reaches it, optInt turns an absent "showStore" key into 0.
     */
    public int showStore = 1;
    public String shareName = "";
    public String shareText = "";
    public String shareLink = "";
    public String addStoreToWhatsapp = "";
    public String sapakStoreID = "";
    public String txtCurrencyUser = "";
    public String txtShareSubject = "";
    public PaymentType paymentType = PaymentType.NONE;
    public PaymentCreditType paymentCreditType = PaymentCreditType.NONE;
    public boolean quickAlbumEnable = false;
    /**
     * Both bounds are 0 when their keys are absent. The minimum gates
     * isAbleToFinishSelectionForQuickAlbum.
     */
    public int quickAlbumButtonMin = 0;
    public int quickAlbumButtonMax = 0;
    public int numberOfImagesQuickAlbum = 0;
    public boolean showMoodboard;
    /**
     * Interval, in extra images past a product's limit, at which shouldShowDlgGoToMoodBoard fires.
     * The value 0 disables it.
     */
    public int remindImageCount;
    public String invLink;
    public String invCoupleName;
    public String invText;
    public String invPlace;
    public String invAddress;
    public String invCerTime;
    public String invBrideParent;
    public String invGroomParent;
    public String invUserPicUrl;
    public String smsInvite;
    public String smsRemind;
    public String smsThanks;
    public String dateWed;
    public int numberOfFavorites;
    public int favoriteToSelect;
    public boolean showShop;
    public boolean disableShare;
    public int pullToRefresh;
    public int allowUserUpload;
    public String uploadBucket;
    public String uploadKeyPrefix;
    public String AWSAccessKeyId;
    public String AWSSecretKey;
    /**
     * Package-private and read only through getCognitoPoolid, which trims its last two characters.
     */
    String cognitoPool;
    public String cognitoRegion;
    public String txtEditNameOnCover;
    public String txtEditDateOnCover;
    public String txtEditTextForAlbumCover;
    public String dateOnCover;
    public String albumCoverTitle;
    public String txtFinishSelectionSuccess;
    public String txtEmailNotValid;
    public String txtOnlyJPGFilesSupported;
    public int hideCameraButton;
    public String txtStartUploading;
    public String txtSorryError;
    public String txtSorryErrorDescription;
    public String txtCongratulation;
    public String txtImagesUploaded;
    public String txtBackToImageFeed;
    public int projectType;
    public String previewImage;
    public String txtPleaseEnterYourFirstName;
    public String txtShippingAddress;
    public String txtCourier;
    public String txtTotal;
    public String txtDeliveryCharges;
    public String txtYouPay;
    public String txtVertical;
    public String txtHorizontal;
    public String txtExitGallery;
    public String txtYes;
    public String txtNo;
    public String braintreeToken;
    public String txtWelcomeToYourGallery;
    public String txtWelcomeDesc;
    public String txtWelcomeSelectPhotosFor;
    public String txtWelcomeHaveAGood;
    public String txtWelcomePerson;
    /**
     * Product id that ProofingProduct looks up. It is 0 when the key is absent.
     */
    public int nextAlbumKeyProof;
    public String txtYouHaveFinishedSelectionForProduct;
    public String txtPleaseNotNow;
    public String txtConfirm;
    public String txtPhotoSelected;
    public String txtSelectThePhoto;
    public String txtIWantToChangeSomething;
    public String txtStartingNewSelection;
    public String txtYouHaveToSelectYYPhotosFortTheProduct;
    public String txtDone;
    public String txtYourSelectedPhotos;
    public String txtYourSelectedPhotosDesc;
    public String txtContinue;
    public String txtGoToGallery;
    public String txtEnjoyTheShow;
    public String txtEnjoyTheShowDec;
    public String txtYouReachedTheMaxNumberSelected;
    public String txtSorry;
    public String txtForchangingYourPreferredPhoto;
    public String txtAllPhotos;
    public String topGalleryPhoto;
    public String circleGalleryMenuPhoto;
    public String eventTypeName;
    public String txtSelected;
    public String txtUnselected;
    public String txtSelectedupper;
    public String txtUnselectedupper;
    public String txtYouChoosePhotoFor;
    public String txtYourSelection;
    public String txtXXoutofYY;
    public String hideFinishSelectionMenu;
    public String txtWhichProductSelectionDoYouWantToChange;
    public String txtStart;
    public String txtGotIT;
    public boolean disableShareOnProofing;
    public boolean disableShowStoreProofing;
    public String txtName;
    public String txtShareImages;
    public String txtCancel;
    public boolean hidePostal;




    /**
     * Leaves every scalar at its declared default. The JSON constructor calls this first so its
     * collections start empty.
     */
    public UserInfo() {
        moodboardInfos = new ArrayList<>();
        showMoodboard = false;
        scrollableImagePreviewSet = new HashSet<>();
        remindImageCount = 0;


    }

    /**
     * Any exception from a required getString/getInt/getJSONArray key, or from a bad array
     * element, ends parsing at that point. The outer catch only prints it, so every later field
     * keeps its default, and the declared throws never triggers for parse errors.
     */
    public UserInfo(JSONObject obj)throws Exception
    {
        // Runs the no-argument constructor so the collections are fresh before parsing fills them.
        this();
        try {
            id = obj.getInt("id");
            name = obj.getString("name");
            language = obj.getString("language");
            txtPlaceOrderWithPaypal = obj.getString("txtPlaceOrderWithPaypal");
            languageShort = obj.getString("languageShort");
            GUID = obj.getString("uguid");
            paymentURL = obj.getString("paymentURL");
            baseUrl = obj.getString("base") + "/";
            doneGallery = obj.getInt("doneGallery");
            facebookAlbumKey = obj.getString("facebookAlbumKey");
            allowInvitation = obj.getInt("allowInvitation");
            showTheme = obj.getInt("showTheme");

            // "baseVid" is optional, unlike the keys around it, so its own catch keeps a missing
            // key from ending the whole parse.
            try {
                baseVID = obj.getString("baseVid") + "/";
            } catch (Exception err) {
                baseVID = "http://storage.example/videos/sample_gallery/";
            }
            invLink = obj.getString("invLink");
            invCoupleName = obj.getString("invCoupleNames");
            invText = obj.getString("invText");
            invPlace = obj.getString("invPlace");
            invPlace = obj.getString("invPlace");
            invAddress = obj.getString("invAddress");
            invCerTime = obj.getString("invCerTime");
            showImageName = obj.getInt("showImageName");
            invBrideParent = obj.getString("invBrideParent");
            txtFinishSelection = obj.getString("txtFinishSelection");
            invGroomParent = obj.getString("invGroomParent");
            invUserPicUrl = obj.getString("invUserPicUrl");
            smsInvite = obj.getString("smsInvite");
            smsRemind = obj.getString("smsRemind");
            smsThanks = obj.getString("smsThanks");

            views = obj.getLong("views");
            daysLeft = obj.getLong("daysLeft");
            dateWed = obj.getString("datewed");

            // Image parsing has its own catch, so a bad folder ends only this block, and the share
            // rules, movies and products are still read.
            try {
                JSONObject imagesJSON = obj.getJSONObject("images");
                // JSONObject.names() returns null for an empty object. The resulting exception is
                // caught below, leaving images empty.
                JSONArray names = imagesJSON.names();
                for (int i = 0; i < names.length(); i++) {
                    FolderInfo albumInfo = new FolderInfo();
                    String folderName = names.getString(i);
                    albumInfo.title = folderName;
                    JSONArray arrImages = imagesJSON.getJSONArray(folderName);
                    // A folder is added to images only after all its files parse. A failure
                    // partway drops that folder but keeps the ones before it.
                    for (int j=0; j<arrImages.length(); j++)
                    {
                        String fileName = arrImages.getString(j);
                        // Strips one or two leading slashes, so "//a.jpg" and "/a.jpg" both become
                        // "a.jpg" before joining after "folder/".
                        if (fileName.startsWith("//"))
                            fileName = fileName.substring(2);
                        else if (fileName.startsWith("/"))
                            fileName = fileName.substring(1);
                        String url = baseUrl + folderName+ "/" + fileName;
						url = GlobalFunc.encodeUrl(url);
                        // After encoding, a doubled gallery segment is collapsed. For example,
                        // base ".../gallery/" plus folder "gallery" gives
                        // ".../gallery/gallery/a.jpg", which becomes ".../gallery/a.jpg".
                        url = url.replace("/gallery/gallery/", "/gallery/");



                        // The stored string is the final key form. photoMap below hashes exactly
                        // this value.
                        albumInfo.files.add(url);
                    }
                    images.add(albumInfo);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            //create sharing attribute
            JSONArray jsonfolderShareDisallow = obj.getJSONArray("jsonfolderShareDisallow");
            // Share rules must be loaded before isFolderShareAllowed and isShowImage are used, since
            // both read this list.
            for (int i=0;i<jsonfolderShareDisallow.length(); i++) {
                JSONObject jsonFolderItem = jsonfolderShareDisallow.getJSONObject(i);
                FolderShareInfo folderShareInfo = new Gson().fromJson(jsonFolderItem.toString(), FolderShareInfo.class);
                this.jsonfolderShareDisallow.add(folderShareInfo);
            }
            ArrayList<FolderInfo> shareableFolders = new ArrayList<>();
            for (FolderInfo folder: images) {
                if(isFolderShareAllowed(folder.title))
                    shareableFolders.add(folder);
            }

            // Indexes every stored URL by hash so products and favourites can turn a URL back into
            // a folder and file position in O(1).
            for (int folderIndex = 0; folderIndex<images.size(); folderIndex++){
                for (int fileIndex =0; fileIndex<images.get(folderIndex).files.size();fileIndex++){
                    String url = images.get(folderIndex).files.get(fileIndex);
                    photoMap.put(url.hashCode(), Pair.create(folderIndex,fileIndex));
                }
            }


            JSONArray jsonMovies = obj.getJSONArray("movies");
            for (int i=0;i<jsonMovies.length(); i++)
            {
                JSONObject jsonMovieItem = jsonMovies.getJSONObject(i);
                MovieInfo movie = new Gson().fromJson(jsonMovieItem.toString(), MovieInfo.class);
                // Both the movie file path and its image path are prefixed with the video base,
                // then encoded.
                movie.path = GlobalFunc.encodeUrl(baseVID+movie.path);
                movie.images = GlobalFunc.encodeUrl(baseVID+movie.images);
                movies.add(movie);
            }



            JSONArray jsonProducts = obj.getJSONArray("products");
            for (int i=0;i<jsonProducts.length(); i++)
            {
                JSONObject jsonProductItem = jsonProducts.getJSONObject(i);
                // ProductInfo receives photoMap, so this loop must stay after the index is built
                // or products would resolve no images.
                products.add(new ProductInfo(jsonProductItem,baseUrl,photoMap));
            }

            // From here on, optional keys are read with opt* methods, so a missing key yields 0,
            // "" or false instead of ending the parse.
            showStore = obj.optInt("showStore");

            shareName = obj.optString("shareName");
            shareText = obj.optString("shareText");
            shareLink = obj.optString("shareLink");
            addStoreToWhatsapp = obj.optString("addStoreToWhatsapp");
            sapakStoreID = obj.optString("sapakStoreID");
            txtCurrencyUser = obj.optString("txtCurrencyUser");
            txtShareSubject = obj.optString("txtShareSubject");

            {
                // Reads "Shoppayment". "paypal", "credit", "both" and "free" map to their types,
                // and anything else, including uppercase variants, gives NONE.
                String paymentType  = obj.optString("Shoppayment", "");
                if ("paypal".equals(paymentType)) {
                    this.paymentType = PaymentType.PAYPAL;
                }
                else if ("credit".equals(paymentType)) {
                    this.paymentType = PaymentType.CREDIT;
                }
                else if ("both".equals(paymentType)) {
                    this.paymentType = PaymentType.BOTH;
                }
                else if ("free".equals(paymentType)) {
                    this.paymentType = PaymentType.FREE;
                }
                else
                    this.paymentType = PaymentType.NONE;

                // Reads "ShoppaymentCreditType". Only "braintree" and "creditguard" are
                // recognised, and everything else gives NONE.
                String paymentCreditType = obj.optString("ShoppaymentCreditType", "");
                if ("braintree".equals(paymentCreditType))
                    this.paymentCreditType = PaymentCreditType.BRAINTREE;
                else if ("creditguard".equals(paymentCreditType))
                    this.paymentCreditType = PaymentCreditType.CREDIT_GUARD;
                else
                    this.paymentCreditType = PaymentCreditType.NONE;
            }

            // parseBoolean is true only for the text "true" in any case. A JSON boolean true
            // becomes "true" through optString, and an absent key gives "" and so false.
            quickAlbumEnable = Boolean.parseBoolean(obj.optString("addQuickAlbumButton"));
            // An absent Min or Max key gives 0, and the later fields are still read.
            quickAlbumButtonMin = obj.optInt("QuickAlbumButtonMin");
            quickAlbumButtonMax = obj.optInt("QuickAlbumButtonMax");
            numberOfImagesQuickAlbum = obj.optInt("numberOfImagesQuickAlbum");


            JSONArray buyalbumjson = obj.optJSONArray("buyalbumjson");
            if (buyalbumjson != null) {
                for (int quickAlbumProductsIndex = 0; quickAlbumProductsIndex < buyalbumjson.length(); quickAlbumProductsIndex++) {
                    // An element that is not a JSON object throws ClassCastException here, which
                    // the outer catch takes, so later fields stay at defaults.
                    JSONObject jsonOb = (JSONObject) buyalbumjson.get(quickAlbumProductsIndex);
                    String pics = jsonOb.optString("pics");
                    // "a.jpg, ,b.jpg" splits into three parts. Trimming leaves "a.jpg", "" and
                    // "b.jpg", and the empty middle entry is skipped.
                    String[] picsSet = pics.split(",");
                    for (int picIndex = 0; picIndex < picsSet.length; picIndex++) {
                        String picName = picsSet[picIndex].trim();
                        if (!TextUtils.isEmpty(picName)) {
                            // When the base holds "gallery", every "gallery" substring is removed
                            // from the name. For example, "/gallery/a.jpg" becomes "//a.jpg". The
                            // second replace then has nothing left to match.
                            if (baseUrl.contains("gallery")) {
                                picName = picName.replace("gallery", "");
                                picName = picName.replace("/gallery", "");
                            }
                            filesInQuickAlbum.add(picName);
                        }
                    }
                }
            }

            JSONArray moodboardJsonArray = obj.optJSONArray("moodboards");
            if (moodboardJsonArray != null) {
                for (int i = 0, size = moodboardJsonArray.length(); i < size; i++) {
                    // optJSONObject returns null for a non-object element, and that null is passed
                    // straight to MoodboardInfo.
                    moodboardInfos.add(new MoodboardInfo(moodboardJsonArray.optJSONObject(i)));
                }
            }

            numberOfFavorites = obj.optInt("numberOfFavorites");
            favoriteToSelect = obj.optInt("favoriteToSelect");


            JSONArray favouriteImagesJsonArray = obj.optJSONArray("favouriteImages");
            if (favouriteImagesJsonArray != null) {
                for (int i = 0; i < favouriteImagesJsonArray.length() ; i++) {
                    String url = favouriteImagesJsonArray.optString(i);

                    // Strips "gallery" from the favourite path the same way as the quick album
                    // names, before it is rebuilt into a full URL.
                    if (baseUrl.contains("gallery")) {
                        //there is case of /gallery/gallery or gallery/gallery and /gallery or gallery
                        url = url.replace("gallery","");
                        url = url.replace("/gallery","");
                    }
                    String imageUrl = Utils.fileNameToUrl(baseUrl, null, url);

                    // collapse a doubled gallery segment so the key matches photoMap
                    imageUrl = imageUrl.replace("/gallery/gallery", "/gallery");

                    // The lookup works only when imageUrl is character-for-character the string
                    // stored while building images. Otherwise the favourite is silently dropped.
                    Pair<Integer, Integer> imagesPair = photoMap.get(imageUrl.hashCode());
                    if (imagesPair != null) {
                        this.favouriteImages.add(imagesPair);
                    }
                }
            }


            showMoodboard = obj.optBoolean("showMoodboard");
            // Resets the preview set, so a rebuilt UserInfo never carries over previous quick
            // album picks.
            scrollableImagePreviewSet = new HashSet<>();
            remindImageCount = obj.optInt("remindImageCount");
            showShop = obj.optBoolean("showShop");
            disableShare = obj.optBoolean("disableShare");
            pullToRefresh = obj.optInt("pullToRefresh");
            allowUserUpload = obj.optInt("allowUserUpload");
            uploadBucket = obj.optString("uploadBucket");
            uploadKeyPrefix = obj.optString("uploadKeyPrefix");
            AWSAccessKeyId = obj.optString("AWSAccessKeyId");
            AWSSecretKey = obj.optString("AWSSecretKey");
            cognitoPool = obj.optString("cognitoPool");
            cognitoRegion = obj.optString("cognitoRegion");
            txtEditNameOnCover = obj.optString("txtEditNameOnCover");
            txtEditDateOnCover = obj.optString("txtEditDateOnCover");
            txtEditTextForAlbumCover = obj.optString("txtEditTextForAlbumCover");
            dateOnCover = obj.optString("dateOnCover");
            albumCoverTitle = obj.optString("albumCoverTitle");
            txtFinishSelectionSuccess = obj.optString("txtFinishSelectionSuccess");
            txtEmailNotValid = obj.optString("txtEmailNotValid");
            txtOnlyJPGFilesSupported = obj.optString("txtOnlyJPGFilesSupported");
            hideCameraButton = obj.optInt("hideCameraButton");
            txtStartUploading = obj.optString("txtStartUploading");
            txtSorryError = obj.optString("txtSorryError");
            txtSorryErrorDescription = obj.optString("txtSorryErrorDescription");
            txtCongratulation = obj.optString("txtCongratulation");
            txtImagesUploaded = obj.optString("txtImagesUploaded");
            txtBackToImageFeed = obj.optString("txtBackToImageFeed");
            projectType = obj.optInt("projectType");
            previewImage = obj.optString("previewImage", "");

            if (baseUrl.contains("gallery")) {
                //there is case of /gallery/gallery or gallery/gallery and /gallery or gallery
                previewImage = previewImage.replace("gallery","");
                previewImage = previewImage.replace("/gallery","");
            }

            // Ensures a gallery segment. For example, "/gallery/p.jpg" under a gallery base
            // becomes "//p.jpg" and then "/gallery//p.jpg" before it is joined with baseUrl.
            if (!previewImage.contains("gallery")) {
                previewImage = "/gallery" + previewImage;
            }

            previewImage = Utils.fileNameToUrl(baseUrl, null, previewImage);


            txtPleaseEnterYourFirstName = obj.optString("txtPleaseEnterYourFirstName","");
            txtShippingAddress = obj.optString("txtShippingAddress", "");
            txtCourier = obj.optString("txtCourier", "");
            txtTotal = obj.optString("txtTotal", "");
            txtDeliveryCharges = obj.optString("txtDeliveryCharges", "");
            txtYouPay = obj.optString("txtYouPay", "");
            txtVertical = obj.optString("txtVertical", "");
            txtHorizontal = obj.optString("txtHorizontal", "");
            txtExitGallery = obj.optString("txtExitGallery", "");
            txtYes = obj.optString("txtYes", "");
            txtNo = obj.optString("txtNo", "");
            braintreeToken = obj.optString("braintreeToken", "");
            txtWelcomeToYourGallery = obj.optString("txtWelcomeToYourGallery", "");
            txtWelcomeDesc = obj.optString("txtWelcomeDesc", "");
            txtWelcomeSelectPhotosFor = obj.optString("txtWelcomeSelectPhotosFor", "");
            txtWelcomeHaveAGood = obj.optString("txtWelcomeHaveAGood", "");
            txtWelcomePerson = obj.optString("txtWelcomePerson", "");
            // An absent key gives 0. ProofingProduct then falls back to the first product unless a
            // product's id is 0.
            nextAlbumKeyProof = obj.optInt("nextAlbumKeyProof");

            Log.d("nextAlbumKeyProof1", String.valueOf(nextAlbumKeyProof));

            txtYouHaveFinishedSelectionForProduct = obj.optString("txtYouHaveFinishedSelectionForProduct");
            txtPleaseNotNow = obj.optString("txtPleaseNotNow");
            txtConfirm = obj.optString("txtConfirm");
            txtPhotoSelected = obj.optString("txtPhotoSelected");
            txtSelectThePhoto = obj.optString("txtSelectThePhoto");
            txtIWantToChangeSomething = obj.optString("txtIWantToChangeSomething");
            txtStartingNewSelection = obj.optString("txtStartingNewSelection");
            txtYouHaveToSelectYYPhotosFortTheProduct = obj.optString("txtYouHaveToSelectYYPhotosFortTheProduct");
            txtDone = obj.optString("txtDone");
            txtYourSelectedPhotos = obj.optString("txtYourSelectedPhotos");
            txtYourSelectedPhotosDesc = obj.optString("txtYourSelectedPhotosDesc");
            txtContinue = obj.optString("txtContinue");
            txtGoToGallery = obj.optString("txtGoToGallery");
            txtEnjoyTheShow = obj.optString("txtEnjoyTheShow");
            txtEnjoyTheShowDec = obj.optString("txtEnjoyTheShowDec");
            txtYouReachedTheMaxNumberSelected = obj.optString("txtYouReachedTheMaxNumberSelected");
            txtSorry = obj.optString("txtSorry");
            txtForchangingYourPreferredPhoto = obj.optString("txtForchangingYourPreferredPhoto");
            txtAllPhotos = obj.optString("txtAllPhotos");
            topGalleryPhoto = obj.optString("topGalleryPhoto", "");
            circleGalleryMenuPhoto = obj.optString("circleGalleryMenuPhoto", "");
            eventTypeName = obj.optString("eventTypeName", "");
            txtSelected = obj.optString("txtSelected");
            txtUnselected = obj.optString("txtUnselected");
            txtSelectedupper = obj.optString("txtSelectedupper", "");
            txtUnselectedupper = obj.optString("txtUnselectedupper", "");
            txtYouChoosePhotoFor = obj.optString("txtYouChoosePhotoFor", "");
            txtYourSelection = obj.optString("txtYourSelection", "");
            txtXXoutofYY = obj.optString("txtXXoutofYY", "");
            hideFinishSelectionMenu = obj.optString("hideFinishSelectionMenu", "");
            txtWhichProductSelectionDoYouWantToChange = obj.optString("txtWhichProductSelectionDoYouWantToChange");
            txtStart = obj.optString("txtStart");
            txtGotIT = obj.optString("txtGotIT");
            disableShareOnProofing = obj.optBoolean("disableShareOnProofing");
            disableShowStoreProofing = obj.optBoolean("disableShowStoreProofing");
            txtName = obj.optString("txtName", "");
            txtShareImages = obj.optString("txtShareImages", "");
            txtCancel = obj.optString("txtCancel", "");
            // Defaults to false explicitly, matching what optBoolean returns for an absent key.
            hidePostal = obj.optBoolean("hidePostal", false);

        }
        catch (Exception err)
        {
            err.printStackTrace();
        }
    }

    /**
     * True only while doneGallery is 0 or 2 (not finished) and the welcome screen flag is still
     * false. The flag is never set by this class.
     */
    public boolean shouldShowWelcomeProofingScreen() {
        return !this.hasFinishedSelection() && !alreadyShownWelcomeProofingScreen;
    }

    /**
     * Matches the folder title exactly against each rule's dir. Any matching rule with IsShare
     * "No" blocks sharing, and a title with no rule is allowed.
     */
    public boolean isFolderShareAllowed(String title)
    {
        for (int i=0;i<jsonfolderShareDisallow.size();i++)
        {
            FolderShareInfo shareInfo = jsonfolderShareDisallow.get(i);
            if (shareInfo.dir.equals(title))
            {
                if (shareInfo.IsShare.equals("No"))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses substring matching, unlike isFolderShareAllowed. For example, a rule for dir "wed" with
     * IsShare "No" hides any path containing "wed", such as ".../wedding/a.jpg".
     */
    public boolean isShowImage(String path){

        for (int i=0;i<jsonfolderShareDisallow.size();i++)
        {
            FolderShareInfo shareInfo = jsonfolderShareDisallow.get(i);
            if (path.contains(shareInfo.dir))
            {
                if (shareInfo.IsShare.equals("No"))
                {
                    return false;
                }
            }
        }
        return true;

    }

    public boolean isLogined()
    {
        // Only a positive id counts. The default 0, or a negative id, reports not logged in.
        return id > 0? true : false;
    }
    public boolean isLimited()

    {
        // Only doneGallery 2 (proofing) is limited. States 0, 1 and any other value fall through
        // to false.
        if ((doneGallery == 0) || (doneGallery == 1))
        {
        }
        else if (doneGallery == 2)
        {
		
            return true;
        }

        return false;
    }

    public boolean hasFinishedSelection() {
        boolean result = false;
        // States 0 and 2 leave the result false. State 1 and any unexpected value, such as 3 or
        // -1, count as finished.
        if (doneGallery == 0)
        {
        }
        else if (doneGallery == 1)
        {

            result = true;
        } else if (doneGallery != 2) {
            result = true;
        }

         return result;
    }

    public boolean isFeatureMoodBoardEnable() {
        // The moodboard and normal-selection features split the same doneGallery states (0 and 2)
        // on showMoodboard, so exactly one of them is on in those states.
        return (doneGallery == 0 || doneGallery == 2) && showMoodboard;
    }

    public boolean isFeatureNormalSelectionEnable() {
        return (doneGallery == 0 || doneGallery == 2) && !showMoodboard;
    }

    public boolean isFeatureQuickAlbumEnable() {
        // Quick album is offered only after selection is finished (state 1) and the server flag is
        // set.
        return (doneGallery == 1) && quickAlbumEnable ;
    }

    public boolean isAbleToCreateDesignAlbum() {
        // Compares the shared application instance, not this object. With favoriteToSelect 0,
        // including when the key is absent, it is always true.
        return WZApplication.userInfo.favouriteImages.size() >= WZApplication.userInfo.favoriteToSelect;
    }

    public boolean isProofing() {
        // Requires an unfinished or proofing gallery and projectType 0 or 2. A guest project (type
        // 1) is never proofing.
        return (doneGallery == 0 || doneGallery == 2) && (projectType == 0 || projectType == 2);
    }

    public boolean isAbleToFinishSelectionForQuickAlbum() {
        // Mixes this object's preview set with the shared instance's minimum. A minimum of 0
        // allows finishing with no picks.
        return scrollableImagePreviewSet.size() >= WZApplication.userInfo.quickAlbumButtonMin;
    }


    /**
     * True when every product in the shared instance has a nonzero count at or above its limit.
     * For example, limit 10 with 12 images passes, and limit 0 with 0 images fails. An empty
     * product list gives true.
     */
    public boolean isAbleToGoToDesignAlbumScreen() {
        boolean reachMax = true;
        for (ProductInfo product : WZApplication.userInfo.products) {
            int totalSelectedImages = product.images.size();

            if (totalSelectedImages == 0 || totalSelectedImages < product.limit) {
                reachMax = false;
                break;
            }
        }

        return reachMax;
    }

    /**
     * if true, this means that all products are reach their limit
     */
    public boolean isAllProductsReachLimit() {
        boolean reachMax = true;
        // Requires an exact match, so a product over its limit, such as 11 of 10, makes this
        // false. An empty product list gives true.
        for (ProductInfo product : WZApplication.userInfo.products) {
            int totalSelectedImages = product.images.size();

            if (totalSelectedImages != product.limit) {
                reachMax = false;
                break;
            }
        }

        return reachMax;
    }

    public boolean isAnyProductReachLimit() {
        // Returns on the first product with exactly limit images. An over-limit product does not
        // count, and an empty list gives false.
        for (ProductInfo product : WZApplication.userInfo.products) {
            int totalSelectedImages = product.images.size();

            if (totalSelectedImages == product.limit) {
                return true;
            }
        }

        return false;
    }

    public boolean shouldShowDlgGoToMoodBoard() {
        // Every product is at or above its limit past this check, so delta below is never
        // negative.
        boolean allProductsReachLimit = isAbleToGoToDesignAlbumScreen();

        if (allProductsReachLimit) {
            for (ProductInfo product :  WZApplication.userInfo.products) {
                int delta = product.images.size() - product.limit;
                int totalSelectedImages = product.images.size();

                // A remindImageCount of zero never reminds. Example: with limit 10 and
                // remindImageCount 5, 15 or 20 images give true and 12 gives false. Exactly 10
                // gives delta 0 and false.
                if (totalSelectedImages != 0 && delta != 0 && remindImageCount != 0 && delta % remindImageCount == 0) {

                    return true;
                }
            }
        }

        return false;
    }

    public boolean isAbleToFinishSelection() {
        boolean reachMax = false;

        // Proofing (state 2) demands exactly limit images for each product and returns false on
        // the first mismatch. Normal state 0 only needs at least limit images each. Any other
        // state returns false, and an empty product list in state 0 or 2 returns true.
        if (doneGallery == 2) {
            reachMax = true;

            for (ProductInfo product : WZApplication.userInfo.products) {
                int totalSelectedImages = product.images.size();

                if ( totalSelectedImages < product.limit || totalSelectedImages > product.limit) {
                    return false;
                }
            }
        } else if ((doneGallery == 0)) {
            reachMax = true;

            for (ProductInfo product : WZApplication.userInfo.products) {
                int totalSelectedImages = product.images.size();

                if (totalSelectedImages < product.limit) {
                    reachMax = false;
                }
            }
        }
        return reachMax;
    }

    public void setDoneGallery(boolean value)
    {
        // Only moves between 0 and 1. Calling it from proofing state 2 leaves proofing either way.
        if (value)
        {
            this.doneGallery = 1;
        }
        else
        {
            this.doneGallery = 0;
        }
    }
    public String getfacebookAlbumKey()
    {
        return facebookAlbumKey;
    }
    public void setfacebookAlbumKey(String key)
    {
        this.facebookAlbumKey = key;
    }

    public String getCognitoPoolid() {
        // Drops the last two characters, so "abcdef" gives "abcd". It throws if cognitoPool is
        // shorter than two characters, or is null because parsing stopped before "cognitoPool" was
        // read.
        return cognitoPool.substring(0, cognitoPool.length() - 2);
    }

    public boolean isGuest() {
        // Type 1 is the same value that isProofing excludes.
        return projectType == 1;
    }

    @Nullable
    public ProductInfo ProofingProduct () {
      // Looks up the product whose id equals the parsed nextAlbumKeyProof, with the fallback rules
      // of getNextProofingProduct.
      return getNextProofingProduct(nextAlbumKeyProof);

    }
    @Nullable
    public ProductInfo getNextProofingProduct (int albumKeyProof) {

        int productIndex = 0;

        // Scans every product without breaking out early, so when ids repeat, the last match wins.
        // With no match, the index stays 0.
        for (int i = 0; i < products.size(); i++){
            if (products.get(i).id == albumKeyProof){
                productIndex = i;
                Log.d("Check Id:", String.valueOf(i));
            }
        }


        // falls back to the first product; null when there are no products
        ProductInfo prod = null;
        try {
            // Index 0 with an empty list throws here. The exception is swallowed, so null is
            // returned instead.
            prod = products.get(productIndex);
        } catch (IndexOutOfBoundsException ex) {
        }

        return prod;
    }



}
