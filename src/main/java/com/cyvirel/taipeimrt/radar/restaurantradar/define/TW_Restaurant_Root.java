package com.cyvirel.taipeimrt.radar.restaurantradar.define;

/**
 * Matches the JSON object that holds the "Infos" key.
 */
public class TW_Restaurant_Root {

		/**
		 * Stays null when the "Infos" key is absent.
		 */
		private TW_Restaurant_Root2 Infos;
		
		

		/**
		 * @return the infos
		 */
		public TW_Restaurant_Root2 getInfos() {
			return Infos;
		}

		/**
		 * @param infos the infos to set
		 */
		public void setInfos(TW_Restaurant_Root2 infos) {
			Infos = infos;
		}






}
