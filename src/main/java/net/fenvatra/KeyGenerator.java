/*
 * Derives a per-machine, per-user key by hashing the host name, the login user and a fixed suffix
 * with KeyMaker. saveHash writes the key to ImgToolKey.txt in the Desktop folder under
 * Utility.HOME_PATH(), and makeHash returns it for KeyChecker2. readHost must run first; if the
 * lookup fails, host stays null and the text null enters the hash input.
 */
package net.fenvatra;

import java.awt.Desktop;
import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import net.melvetec.KeyMaker;
import net.melvetec.Utility;

public class KeyGenerator {


	private String user = System.getProperty("user.name");
	private String host;

	public static void main(String[] args) {

		KeyGenerator key = new KeyGenerator();


		key.readHost();

		key.saveHash();

		//キーのサイトを開く
		key.openUrl();




	}



	public void readHost() {
		try {
			host = InetAddress.getLocalHost().getHostName();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	public void saveHash(){

		String fileName = Utility.HOME_PATH() + "Desktop" +File.separator +"ImgToolKey.txt" ;
		File newdir = new File(fileName);

		String hashKey = KeyMaker.makeHash(host + user + "imgEffectTool");

		// Either way the file ends up holding only the current key, because an existing file is
		// deleted before it is rewritten.
		if( !newdir.exists() ){
			System.out.println("Make a Key");


			Utility.outPutLogFile(fileName, hashKey.trim());

		}else{
			System.out.println("reset the Key");
			newdir.delete();
			Utility.outPutLogFile(fileName, hashKey.trim());
		}

		System.out.println(hashKey);


	}

	/**　キーについてのurlを開く */
	public void openUrl(){

		String uriString = "http://license-site.example/license/";

		Desktop desktop = Desktop.getDesktop();
		try {
			URI uri = new URI(uriString);
			desktop.browse(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	public String makeHash(){

		// This uses the same input as saveHash, so it matches the key saved on the same host for
		// the same user.
		String hashKey = KeyMaker.makeHash(host + user + "imgEffectTool");

		return hashKey ;

	}






}
