package app.config;

public class StoreConfig {
	
		/**
		 * True selects checkVersionA.json in ServerUrls.getcheckVersionA; false selects
		 * checkVersionO.json.
		 */
		private static boolean GoogleStore_Mode = true;   /* 1.구글스토어 현재 ture 임*/

		public static Boolean getIsGoogleStore(){return GoogleStore_Mode;} 
	
}
