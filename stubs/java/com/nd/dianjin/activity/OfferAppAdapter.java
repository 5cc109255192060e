/*
 * Stand-in for the DianJin SDK's offer list adapter: the id of the app last sent to the installer.
 */
package com.nd.dianjin.activity;

public class OfferAppAdapter {
	public static int installed_App_Id;
}
