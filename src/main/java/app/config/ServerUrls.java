/*
 * Maps each server endpoint the app calls to a full URL string, choosing between a test host and a
 * release host by the one static flag Debug_Mode. Every getter reads the flag on each call and
 * returns one of two literals whose paths are the same, so nothing is cached or built at runtime.
 * getcheckVersionA is the only method that also consults StoreConfig.getIsGoogleStore, to pick a
 * store-specific version file. Several search getters return a URL ending in a query separator, so
 * callers append parameters directly.
 */
package app.config;

import android.util.Log;

public class ServerUrls {


	/**
	 * Single switch read by every getter in this class; false routes all of them to the release
	 * host. It is private and nothing in this class reassigns it, so changing environment means
	 * editing this initializer and rebuilding.
	 */
	private static boolean Debug_Mode = false;	/* release (real node)*/

	/**
	 * Returns the flag boxed as Boolean; it comes from a primitive, so it is never null and
	 * unboxing at the caller cannot throw.
	 */
	public static Boolean getIsDebug(){
		return Debug_Mode; //실서버 , 테스트서비스 용 구분
	}

	/**
	 * Every getter below has this shape: the two branches differ only in host, so renaming or
	 * adding an endpoint must change both literals, or debug and release builds will call
	 * different paths.
	 */
	public static String getagreepcbangpush(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/agreepcbangpush.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/agreepcbangpush.do";}
	}
	public static String getagreepush(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/agreepush.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/agreepush.do";}
	}
	public static String getapphomeinfos(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/apphomeinfos.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/apphomeinfos.do";}
	}

	public static String getappmaininfos(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/appmaininfos.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/appmaininfos.do";}
	}

	public static String getappmainlist(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/appmainlist.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/appmainlist.do";}
	}
	/**
	 * Unlike its neighbours, this endpoint sits under the common/v2 prefix rather than mwsvc/v2,
	 * so a change to the shared mwsvc prefix must not be applied here blindly.
	 */
	public static String getbannerHit(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/common/v2/bannerHit.do"; }
		else				{ return "https://m.pcroom-hub.example/common/v2/bannerHit.do";}
	}
	public static String getchkid(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/chkid.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/chkid.do";}
	}
	public static String getchknickname(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/chknickname.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/chknickname.do";}
	}

	public static String getclientpaynoauth(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/clientpaynoauth.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/clientpaynoauth.do";}
	}
	public static String getclientpaypfauth(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/clientpaypfauth.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/clientpaypfauth.do";}
	}
	/**
	 * The 2-suffixed getters return separate paths from the unsuffixed ones above, not aliases, so
	 * each pair must be kept in step by hand.
	 */
	public static String getclientpaynoauth2(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/clientpaynoauth2.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/clientpaynoauth2.do";}
	}
	public static String getclientpaypfauth2(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/clientpaypfauth2.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/clientpaypfauth2.do";}
	}
	public static String getdormantend(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dormantend.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dormantend.do";}
	}
	public static String getdormantendetc(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dormantendetc.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dormantendetc.do";}
	}
	public static String geteasyjoin(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/easyjoin.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/easyjoin.do";}
	}
	public static String geteasylogincheckadd(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/easylogincheckadd.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/easylogincheckadd.do";}
	}
	/**
	 * Uses the same location path as getAreaPicaDraviTor but already carries a fixed query
	 * opRcmd=1, so any further parameter must be joined with an ampersand, for example appending
	 * "&a=1" gives location?opRcmd=1&a=1.
	 */
	public static String getFavorTopLocation(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/location?opRcmd=1"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/location?opRcmd=1";}
	}

	public static String getftjoinup(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/ftjoinup.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/ftjoinup.do";}
	}
	public static String getgametube(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/gametube.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/gametube.do";}
	}
	public static String getinviteFriends(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/inviteFriends.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/inviteFriends.do";}
	}
	public static String getinvitefriendevent(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/invitefriendevent.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/invitefriendevent.do";}
	}
	public static String getjoinauthnum(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/joinauthnum.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/joinauthnum.do";}
	}

	/**
	 * The URL ends in a bare question mark, so callers append "name=value" pairs directly;
	 * appending "q=abc" yields keyword?q=abc, while appending "?q=abc" would produce
	 * keyword??q=abc.
	 */
	public static String getkeywordPicaDraviTor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/keyword?"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/keyword?";}
	}

	public static String getlinebanner(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/linebanner.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/linebanner.do";}
	}
	public static String getlivecheckreq(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/livecheckreq.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/livecheckreq.do";}
	}
	public static String getlogincheckadd(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/logincheckadd.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/logincheckadd.do";}
	}
	public static String getm_banner(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/m_banner.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/m_banner.do";}
	}
	public static String getm_esport(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/m_esport.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/m_esport.do";}
	}
    public static String getRoulettemissionstate(){
            if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/roulettemissionstate.do"; }
			else				{ return "https://m.pcroom-hub.example/mwsvc/v2/roulettemissionstate.do";}
	}
    /**
     * The method name does not match its path, which ends in chkVoucherMaintenance.do, so
     * searching the code by the server path will not find this getter by name.
     */
    public static String getVoucherUsagePossibility(){
            if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/chkVoucherMaintenance.do"; }
			else				{ return "https://m.pcroom-hub.example/mwsvc/v2/chkVoucherMaintenance.do";}
	}
	public static String getm_mystorelst(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/m_mystorelst.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/m_mystorelst.do";}
	}
	public static String getmagazine(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/magazine.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/magazine.do";}
	}
	public static String getmcancel(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/mcancel.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/mcancel.do";}
	}
	public static String getmcancelConfirm(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/mcancelconfirm.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/mcancelconfirm.do";}
	}
	public static String getminfotran(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/minfotran.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/minfotran.do";}
	}
	public static String getmwsvceasylogincheck(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/easylogincheck.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/easylogincheck.do";}
	}
	public static String getmyaroundstore(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/myaroundstore.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/myaroundstore.do";}
	}
	public static String getmypayinfochk(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/mypayinfochk.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/mypayinfochk.do";}
	}
	public static String getmypcbanginfo(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/mypcbanginfo.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/mypcbanginfo.do";}
	}
	public static String getnewpcbang(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/newpcbang.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/newpcbang.do";}
	}
	public static String getnlivecheckreserve(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/nlivecheckreserve.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/nlivecheckreserve.do";}
	}
	public static String getopenpayinfo(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/openpayinfo.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/openpayinfo.do";}
	}
	public static String getopenpaynocheck(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/openpaynocheck.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/openpaynocheck.do";}
	}
	public static String getpaynoinput(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/paynoinput.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/paynoinput.do";}
	}

	/**
	 * Served under /mobile/ instead of /mwsvc/v2, unlike the other dravitor endpoints.
	 */
	public static String getPciaDravitorDetail(){
		if ( Debug_Mode )	{ return "https://pre-m.pcroom-hub.example/mobile/dravitorDetail.do"; }
		else				{ return "https://m.pcroom-hub.example/mobile/dravitorDetail.do";}
	}

	/**
	 * These option getters use extensionless paths under dravitor/option with no trailing
	 * separator, unlike the .do endpoints, so callers must add their own question mark before any
	 * query.
	 */
	public static String getPciaDravitorCPU(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/cpu"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/cpu";}
	}
	public static String getPciaDravitorRam(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/ram"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/ram";}
	}
	public static String getPciaDravitorHW(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/hw"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/hw";}
	}
	public static String getPciaDravitorGraphic(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/graphic"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/graphic";}
	}
	public static String getPicaPayMemberDravitor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/pay"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/pay";}
	}
	public static String getPicaFacilityDravitor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/option/facility"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/option/facility";}
	}
	/**
	 * Returns the same location path as getFavorTopLocation but with an empty query, leaving all
	 * parameters to the caller, as with the subway and area getters that follow.
	 */
	public static String getAreaPicaDraviTor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/location?"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/location?";}
	}
	public static String getSearchsubwayDravitor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/subway?"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/subway?";}
	}
	public static String getSearchareaDravitor(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/dravitor/area?"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/dravitor/area?";}
	}

	public static String getpcusereq(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/pcusereq.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/pcusereq.do";}
	}
	public static String getprofiledelete(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/profiledelete.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/profiledelete.do";}
	}
	public static String getprofileup(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/profileup.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/profileup.do";}
	}
	public static String getreservation(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/reservation.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/reservation.do";}
	}
	public static String getreservepclist(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/reservepclist.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/reservepclist.do";}
	}
	public static String getstartbanner(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/startbanner.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/startbanner.do";}
	}
	public static String getstartbannerchk(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/startbannerchk.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/startbannerchk.do";}
	}
	public static String getuserBuyCount(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/userBuyCount.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/userBuyCount.do";}
	}
	/**
	 * Lacks the get prefix used elsewhere in the class; its path is the Pf variant of the one
	 * returned by getpicapay_Voucher_confirm.
	 */
	public static String payForVoucherPf() {
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/payForVoucherPf.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/payForVoucherPf.do";}
	}
    /**
     * Despite the confirm in its name, this returns the payForVoucher.do path, the counterpart of
     * payForVoucherPf.
     */
    public static String getpicapay_Voucher_confirm(){
		if ( Debug_Mode  )	{ return "https://pre-m.pcroom-hub.example/mwsvc/v2/payForVoucher.do"; }
		else				{ return "https://m.pcroom-hub.example/mwsvc/v2/payForVoucher.do";}
	}


	/**
	 * Points at a JSON file on a separate file host rather than at the API host the other getters
	 * use, so a change of API host does not carry over here.
	 */
	public static String getcheckServerA() {
		if(Debug_Mode) {
			return "https://pre-files.pcroom-hub.example/upload/banner/checkServerA.json";
		} else {
			return "https://files.pcroom-hub.example/upload/banner/checkServerA.json";
		}
    }

	/**
	 * Picks one of four JSON files from two independent flags, store first and then debug; for
	 * example, with the Google store flag true and Debug_Mode false it returns the release host's
	 * checkVersionA.json.
	 */
	public static String getcheckVersionA() {

		// The empty default is overwritten on every branch below, so this method never returns an
		// empty string.
		String rtValue = "";

		// Read on each call rather than cached, so the result follows whatever StoreConfig reports
		// at that moment.
		if(  StoreConfig.getIsGoogleStore() ) {
			// Logs at error level on every call under the tag ConstantsPicaPlay, so each version
			// check adds an error-level line to the log even though nothing has failed.
			Log.e("ConstantsPicaPlay","구글스토어");
			if(Debug_Mode) {
				rtValue = "https://pre-files.pcroom-hub.example/upload/banner/checkVersionA.json";
			} else {
				rtValue = "https://files.pcroom-hub.example/upload/banner/checkVersionA.json";

			}

		} else {
			// Any store other than Google falls here and gets the O-suffixed file, so a store
			// added later would be served this file until another branch is written.
			Log.e("ConstantsPicaPlay","원스토어");
			if(Debug_Mode) {
				rtValue = "https://pre-files.pcroom-hub.example/upload/banner/checkVersionO.json";
			} else {
				rtValue = "https://files.pcroom-hub.example/upload/banner/checkVersionO.json";

			}

		}



		// A single return after both branches keeps the log call and the URL choice together in
		// one path through the method.
		return rtValue;

    }

}
