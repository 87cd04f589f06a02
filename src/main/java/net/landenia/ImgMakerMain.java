/*
 * Reads the key, IP, host and user name through KeyChecker2, checks the key for "maker", logs the
 * result, then opens ImgMakerFrame with it.
 */
package net.landenia;

import net.fenvatra.KeyChecker2;

public class ImgMakerMain {
	public static void main(String[] args) {
		boolean license = true ;
		
		KeyChecker2 keyChecker = new KeyChecker2();
		keyChecker.readKey();
		keyChecker.readIp();
		keyChecker.readHost();
		keyChecker.readUserName();
		license = keyChecker.checkKey("maker") ;
		keyChecker.insertLog("maker", license);
		
		ImgMakerFrame frame = new ImgMakerFrame(license);
		frame.setVisible(true);
	}
}
