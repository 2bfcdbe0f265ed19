/*
 * Supplies the web addresses the app opens, one static getter per page, with no instances and no
 * shared state except one flag. Nearly every getter chooses between two literal addresses using
 * the private static debugMode flag. When the flag is true it returns the pre-m.service.example
 * host, and when it is false the m.service.example host, with the same path on both. The flag
 * starts false and nothing in this class assigns it again, so as shown those getters return their
 * m.service.example addresses, and IsDebug reports the same value. A few getters ignore the flag
 * and return one fixed address, and some pairs return identical addresses built from separate
 * literals. No getter depends on another having been called first.
 */
package app.config;

/**
 * Holds only static members, so callers use ServerUrls2.getX() without an instance. Each getter
 * reads debugMode on every call rather than caching a string, so the address always reflects the
 * flag's value at that moment.
 */
public class ServerUrls2 {
    // Selects the pre-release servers instead of the production ones
    private static boolean debugMode = false;

    /**
     * Returns the same flag that every host-switching getter reads, so a caller can tell which
     * host set the other getters point at. With the flag's initial false value it returns false.
     */
    public static boolean IsDebug(){
        return debugMode;
    }

    /**
     * Returns only the host root, with no path, unlike the page getters below that append
     * /mobile/... paths. A caller building its own page address would append the path to this
     * value.
     */
    public static String getpicaplay() {
        // Each switching getter keeps two full copies of its address, one per branch. A path
        // change has to be made in both branches, or the two host settings will open different
        // pages.
        return (ServerUrls2.debugMode ? "https://pre-m.service.example" : "https://m.service.example");
    }

    /**
     * Ignores debugMode, so both flag settings get the same external address, with its query
     * parameter already included in the literal.
     */
    public static String getbizCommPop() {
        return "https://www.ftc.go.kr/bizCommPop.do?wrkr_no=0000000000";
    }

    /**
     * Returns the appSelfCert.do page, which differs from getappEasySelfCert only in the last path
     * segment.
     */
    public static String getappSelfCert() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/appSelfCert.do" : "https://m.service.example/mobile/appSelfCert.do");
    }

    /**
     * Returns the appEasyCert.do page, so the path does not match the method name's wording.
     */
    public static String getappEasySelfCert() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/appEasyCert.do" : "https://m.service.example/mobile/appEasyCert.do");
    }

    public static String getpicapay_main() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_main.do" : "https://m.service.example/mobile/picapay_main.do");
    }

    public static String getpicapay_main_barcode() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_main_barcode.do" : "https://m.service.example/mobile/picapay_main_barcode.do");
    }

    public static String getpicapay_charge() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_charge.do" : "https://m.service.example/mobile/picapay_charge.do");
    }

    /**
     * Returns the same address as getpicapaycharge_list. The two are separate literals, so editing
     * the path here leaves the other getter unchanged.
     */
    public static String getpicapay_charge_list() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_charge_list.do" : "https://m.service.example/mobile/picapay_charge_list.do");
    }

    public static String getpicapay_counter_confirm() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_counter_confirm.do" : "https://m.service.example/mobile/picapay_counter_confirm.do");
    }

    public static String getpicapay_purchase() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_purchase.do" : "https://m.service.example/mobile/picapay_purchase.do");
    }

    public static String getpicapay_purchase_success() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_purchase_success.do" : "https://m.service.example/mobile/picapay_purchase_success.do");
    }

    public static String getpicapay_purchase_fail() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_purchase_fail.do" : "https://m.service.example/mobile/picapay_purchase_fail.do");
    }

    public static String getpicapay_error() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_error.do" : "https://m.service.example/mobile/picapay_error.do");
    }

    public static String getpicapay_refund() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_refund.do" : "https://m.service.example/mobile/picapay_refund.do");
    }

    /**
     * Returns the same address as getpicapay_charge_list, taken from its own literals rather than
     * by calling that method.
     */
    public static String getpicapaycharge_list() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_charge_list.do" : "https://m.service.example/mobile/picapay_charge_list.do");
    }

    /**
     * The page version is part of the path literal (searchAreaV2.do), so moving to another version
     * means editing both branches.
     */
    public static String getsearchArea() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/searchAreaV2.do" : "https://m.service.example/mobile/searchAreaV2.do");
    }

    public static String getsearchSubway() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/searchSubwayV2.do" : "https://m.service.example/mobile/searchSubwayV2.do");
    }

    /**
     * Returns the dravitorList.do page despite the pcbang wording in the method name, and
     * getpcbangDetail likewise returns dravitorDetail.do.
     */
    public static String getpcbangList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/dravitorList.do" : "https://m.service.example/mobile/dravitorList.do");
    }

    public static String getmapDetail() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/mapDetailV2.do" : "https://m.service.example/mobile/mapDetailV2.do");
    }

    public static String getreservationList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/reservationList.do" : "https://m.service.example/mobile/reservationList.do");
    }

    public static String getnewDravitorList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/newDravitorList.do" : "https://m.service.example/mobile/newDravitorList.do");
    }

    /**
     * Returns userInfoV3.do, the same address as getmyInfo. Each getter holds its own copy of the
     * literal.
     */
    public static String getuserInfo() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/userInfoV3.do" : "https://m.service.example/mobile/userInfoV3.do");
    }

    /**
     * Returns exactly what getuserInfo returns, but the two are independent literals, so they can
     * drift apart if only one is edited.
     */
    public static String getmyInfo() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/userInfoV3.do" : "https://m.service.example/mobile/userInfoV3.do");
    }

    public static String getmainBannerList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/mainBannerList.do" : "https://m.service.example/mobile/mainBannerList.do");
    }

    public static String getpcbangDetail() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/dravitorDetail.do" : "https://m.service.example/mobile/dravitorDetail.do");
    }

    public static String getjoin_addInfo() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/join_addInfo.do" : "https://m.service.example/mobile/join_addInfo.do");
    }

    public static String getlocation() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/location.do" : "https://m.service.example/mobile/location.do");
    }

    /**
     * Returns pubg_main.do, the same address getmobilepubg_main returns. Neither method calls the
     * other.
     */
    public static String gettab4Main() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/pubg_main.do" : "https://m.service.example/mobile/pubg_main.do");
    }

    /**
     * Returns the main.do page of the /mobile/esports/ section. The next few getters share that
     * section prefix.
     */
    public static String getcompetitionList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/esports/main.do" : "https://m.service.example/mobile/esports/main.do");
    }

    public static String getcompetitionUserHallOfFame() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/esports/competitionUserHallOfFame.do" : "https://m.service.example/mobile/esports/competitionUserHallOfFame.do");
    }

    public static String getcompetitioninfo() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/esports/competitioninfo.do" : "https://m.service.example/mobile/esports/competitioninfo.do");
    }

    public static String getreviewList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/esports/reviewList.do" : "https://m.service.example/mobile/esports/reviewList.do");
    }

    /**
     * Sits one level deeper than the other esports pages, under /mobile/esports/myTeam/.
     */
    public static String getmyTeamList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/esports/myTeam/myTeamList.do" : "https://m.service.example/mobile/esports/myTeam/myTeamList.do");
    }

    /**
     * Uses a capitalised GamePlay directory. Path segments are copied into the literal exactly as
     * written, including their letter case.
     */
    public static String getGamePlaymain() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/GamePlay/main.do" : "https://m.service.example/mobile/GamePlay/main.do");
    }

    public static String getgameMovieList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/gameMovieList.do" : "https://m.service.example/mobile/gameMovieList.do");
    }

    public static String getgameMovieDetail() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/gameMovieDetail.do" : "https://m.service.example/mobile/gameMovieDetail.do");
    }

    public static String getgameRank() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/gameRank.do" : "https://m.service.example/mobile/gameRank.do");
    }

    public static String getterms() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/terms.do" : "https://m.service.example/mobile/terms.do");
    }

    public static String getmarketing() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/marketing.do" : "https://m.service.example/mobile/marketing.do");
    }

    public static String getprivacy() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/privacy.do" : "https://m.service.example/mobile/privacy.do");
    }

    public static String getmileage_main() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/mileage_main.do" : "https://m.service.example/mobile/mileage_main.do");
    }

    public static String geteventList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/eventList.do" : "https://m.service.example/mobile/eventList.do");
    }

    public static String getnoticeList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/noticeList.do" : "https://m.service.example/mobile/noticeList.do");
    }

    public static String getmyDravitorList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/myDravitorList.do" : "https://m.service.example/mobile/myDravitorList.do");
    }

    /**
     * Lacks the get prefix used by most getters, so callers invoke it as myfavorgames(). It still
     * switches host on debugMode.
     */
    public static String myfavorgames() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/myFavorGame.do" : "https://m.service.example/mobile/myFavorGame.do");
    }

    public static String getmyFavorList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/myFavorList.do" : "https://m.service.example/mobile/myFavorList.do");
    }

    public static String getinviteList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/inviteList.do" : "https://m.service.example/mobile/inviteList.do");
    }

    public static String getquestion() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/question.do" : "https://m.service.example/mobile/question.do");
    }

    public static String getfaqListPop() {
        return "https://www.service.example/faqList.do";
    }

    public static String getcs() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/cs.do" : "https://m.service.example/mobile/cs.do");
    }

    public static String getfrequenterPc() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/frequenterPc.do" : "https://m.service.example/mobile/frequenterPc.do");
    }

    /**
     * Returns a fixed address on a host outside service.example, unaffected by debugMode.
     */
    public static String getgenshin() {
        return "https://hoyoverse.dravitor.com/DraviTor";
    }

    public static String getmemoList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/memoList.do" : "https://m.service.example/mobile/memoList.do");
    }

    /**
     * Returns the same pubg_main.do address as gettab4Main.
     */
    public static String getmobilepubg_main() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/pubg_main.do" : "https://m.service.example/mobile/pubg_main.do");
    }

    public static String getloginList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/loginList.do" : "https://m.service.example/mobile/loginList.do");
    }

    public static String getreceiptList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/receiptList.do" : "https://m.service.example/mobile/receiptList.do");
    }

    /**
     * This getter and getpwFindFormReal both point at V2 form pages. The version suffix lives in
     * both branches of each literal pair.
     */
    public static String getidFindForm() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/idFindFormV2.do" : "https://m.service.example/mobile/idFindFormV2.do");
    }

    public static String getpwFindFormReal() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/pwFindFormV2.do" : "https://m.service.example/mobile/pwFindFormV2.do");
    }

    /**
     * The password-setting pages come in two variants, SetPwPicapayV2.do here and
     * SetPw5PicapayV2.do in the next getter.
     */
    public static String getSetPwPicapay() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/SetPwPicapayV2.do" : "https://m.service.example/mobile/SetPwPicapayV2.do");
    }

    public static String getSetPw5Picapay() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/SetPw5PicapayV2.do" : "https://m.service.example/mobile/SetPw5PicapayV2.do");
    }

    /**
     * Returns picapayTerms.do. getPicaPayCommPop returns the separate picapayTerms2.do page, so
     * the two terms getters are not interchangeable.
     */
    public static String getFinTransCommPop() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapayTerms.do" : "https://m.service.example/mobile/picapayTerms.do");
    }

    /**
     * Returns the picapay_charge_list_for_cancel.do page, not a refund path, even though
     * getpicapay_refund returns picapay_refund.do.
     */
    public static String getpicapay_refund_cancel() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapay_charge_list_for_cancel.do" : "https://m.service.example/mobile/picapay_charge_list_for_cancel.do");
    }

    public static String getcouponStorageBox() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/couponStorageBox.do" : "https://m.service.example/mobile/couponStorageBox.do");
    }

    public static String getPicaPayCommPop() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/picapayTerms2.do" : "https://m.service.example/mobile/picapayTerms2.do");
    }

    public static String getbenefits() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/benefitbox/all.do" : "https://m.service.example/mobile/benefitbox/all.do");
    }

    /**
     * Named without the get prefix and served from the /mobile/exchange/ directory, alongside
     * getvoucherList.
     */
    public static String picaShop() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/exchange/picaShop.do" : "https://m.service.example/mobile/exchange/picaShop.do");
    }

    public static String getmagazineList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/magazineList.do" : "https://m.service.example/mobile/magazineList.do");
    }

    public static String getmagazineDetail() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/magazineDetail.do" : "https://m.service.example/mobile/magazineDetail.do");
    }

    public static String getpicaSelectInterlinkType() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/easySign/picaSelectInterlinkType.do" : "https://m.service.example/mobile/easySign/picaSelectInterlinkType.do");
    }

    public static String getpicaLoginInterlink() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/easySign/picaLoginInterlink.do" : "https://m.service.example/mobile/easySign/picaLoginInterlink.do");
    }

    /**
     * Uses a different path scheme, /mwsvc/qr/bridge/main, with no .do suffix, but still switches
     * host on debugMode like the /mobile/ pages.
     */
    public static String getBridgeMainpage() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mwsvc/qr/bridge/main" : "https://m.service.example/mwsvc/qr/bridge/main");
    }

    /**
     * Returns the freeMileageStation main page. getcaulyofferwall below returns a separate cauly
     * main page, so the two offerwall getters lead to different addresses.
     */
    public static String getOfferwall() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/freeMileageStation/main.do" : "https://m.service.example/mobile/freeMileageStation/main.do");
    }

    public static String getcaulyofferwall() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/cauly/main.do" : "https://m.service.example/mobile/cauly/main.do");
    }

    /**
     * Returns the fcList.do page under the /mobile/fc/ directory.
     */
    public static String getFcList() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/fc/fcList.do" : "https://m.service.example/mobile/fc/fcList.do");
    }

    public static String getHowToUsePicaApp() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/HowToUsetPicaApp.do" : "https://m.service.example/mobile/HowToUsetPicaApp.do");
    }

    public static String getHowToUsePicapay() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/HowToUsePicapay.do" : "https://m.service.example/mobile/HowToUsePicapay.do");
    }

    /**
     * Returns the HowToUsePicapayScd.do page, a separate address from the HowToUsePicapay.do page
     * returned just above.
     */
    public static String getHowToUsePicapayScd() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/HowToUsePicapayScd.do" : "https://m.service.example/mobile/HowToUsePicapayScd.do");
    }

    public static String getLuckyLottery() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/LuckyLottery.do" : "https://m.service.example/mobile/LuckyLottery.do");
    }

    /**
     * Returns the rouletteEvent.do page under the /mobile/event/ directory, while
     * getLuckyLottery's page sits directly under /mobile/.
     */
    public static String getRouletteeventpage() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/event/rouletteEvent.do" : "https://m.service.example/mobile/event/rouletteEvent.do");
    }

    /**
     * The three coupon-box getters share the /mobile/couponbox/ prefix and return allCoupon.do,
     * myCoupon.do and registCoupon.do in turn. The last two lack the get prefix.
     */
    public static String getMycoupon() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/couponbox/allCoupon.do" : "https://m.service.example/mobile/couponbox/allCoupon.do");
    }

    public static String couponMyPop() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/couponbox/myCoupon.do" : "https://m.service.example/mobile/couponbox/myCoupon.do");
    }

    public static String couponInputPop() {
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/couponbox/registCoupon.do" : "https://m.service.example/mobile/couponbox/registCoupon.do");
    }

    /**
     * Returns the voucher list under /mobile/exchange/, but the two purchase-result pages that
     * follow sit directly under /mobile/, without the exchange directory.
     */
    public static String getvoucherList(){
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/exchange/voucherList.do" : "https://m.service.example/mobile/exchange/voucherList.do");
    }

    /**
     * Returns the success page of the exchange purchase flow, exchange_purchase_success.do.
     */
    public static String success_voucher_exchange_page(){
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/exchange_purchase_success.do" : "https://m.service.example/mobile/exchange_purchase_success.do");
    }

    /**
     * Returns the failure page, exchange_purchase_fail.do, which is kept apart from the
     * picapay_purchase_fail.do page returned by getpicapay_purchase_fail.
     */
    public static String fail_voucher_exchange_page(){
        return (ServerUrls2.debugMode ? "https://pre-m.service.example/mobile/exchange_purchase_fail.do" : "https://m.service.example/mobile/exchange_purchase_fail.do");
    }
}
