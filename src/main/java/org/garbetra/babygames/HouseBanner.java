/*
 * Keeps two static parallel lists, package names and resource ids, appended together so indexes
 * match.
 */
package org.garbetra.babygames;

import java.util.ArrayList;

public class HouseBanner {

	static ArrayList<String> aiApps = new ArrayList<String>();
	static ArrayList<Integer> aiResources = new ArrayList<Integer>();
	
	private void addApp(String sPackage, int nResource)
	{
		aiApps.add(sPackage);
		aiResources.add(nResource);
	}
		
}
