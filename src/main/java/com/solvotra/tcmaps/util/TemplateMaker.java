/*
 * Builds the HTML body of a price-list email for one customer. getInstance keeps a single lazily
 * created instance holding the Context it was first given. createPricelistEmail looks up the
 * finish, ownership-type and region labels through PricelistRepository.findBy, then appends
 * labelled price lines formatted by MyUtil.getFormattedPrice, a numbered accessory list and fixed
 * closing lines. The deprecated createPricelistEmail2 instead loads an HTML template from assets
 * and replaces @-placeholders, using getAccessoriesHtml to fill in the accessory rows.
 */
package com.solvotra.tcmaps.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.solvotra.tcmaps.db.dao.PricelistRepository;
import com.solvotra.tcmaps.db.domain.PricelistAccessory;
import com.solvotra.tcmaps.db.domain.PricelistObj;
import com.solvotra.tcmaps.db.domain.SimpleDomain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateMaker {

	/**
	 * Shared instance; after the first call, the context passed to getInstance is ignored.
	 */
	private static TemplateMaker templateMaker;
	private Context context;
	
	private TemplateMaker(Context context) {
		this.context = context;
	}
	
	public static TemplateMaker getInstance(Context context) {
		if (templateMaker == null) {
			templateMaker = new TemplateMaker(context);
		}
		
		return templateMaker;
	}
	
	public String createPricelistEmail(String custName, PricelistObj priceDetailsItem, ArrayList<PricelistAccessory> accessories) {
		PricelistRepository pricelistRepository = new PricelistRepository(context);
		HashMap<String,Object> map = new HashMap<String, Object>();
		// Each lookup returns a list whose first element's value is used as the label; a null list
		// prints an empty label.
		List<SimpleDomain> finishes = pricelistRepository.findBy("pricelist_finishes", "finishes_id", priceDetailsItem.getFinishesId());
		List<SimpleDomain> ownertype = pricelistRepository.findBy("pricelist_ownertypes", "ownertype_id", priceDetailsItem.getOwnershipTypeId());
		List<SimpleDomain> region = pricelistRepository.findBy("pricelist_regions", "region_id", priceDetailsItem.getRegionId());
		
		StringBuilder email = new StringBuilder();
		String br="<br/>";
		// The two branches write the same lines in the same order, except that ownership type id 3
		// adds Carrier License and Sign Stencilling between the inspection fee and the retail
		// price.
		if (priceDetailsItem.getOwnershipTypeId() == 3) {
			email.append("Dear " + custName + "," + br);
			email.append("Your requested price details for " + priceDetailsItem.getModelDescription() + " is as below:" + br+br);
			email.append("<h2>Vehicle Details: </h2>");
			email.append("-----------------------"+br);
			email.append("Model Type: " + priceDetailsItem.getVariantDescription() + br);
			email.append("Finish: " + (finishes != null ? finishes.get(0).getValue() : "") + br);
			email.append("Ownership Type: " + (ownertype != null ? ownertype.get(0).getValue() : "") + br);
			email.append("Region: " + (region != null ? region.get(0).getValue() : "") + br);
			email.append("Selling Price: " + fmtPrice(priceDetailsItem.getSellingPrice()) + br);
			email.append("1 Year Road Tax: " + fmtPrice(priceDetailsItem.getRoadTax()) + br);
			email.append("Registration Fee: " + fmtPrice(priceDetailsItem.getRegistrationFee()) + br);
			email.append("HP Onwership Claim: " + fmtPrice(priceDetailsItem.getHpOwnershipClaim()) + br);
			// This line is filled from getHandlingFee.
			email.append("Puspakom Inspection Fee: " + fmtPrice(priceDetailsItem.getHandlingFee()) + br);
			email.append("Carrier License: " + fmtPrice(priceDetailsItem.getOneYearCarrierLicense()) + br);
			email.append("Sign Stencilling: " + fmtPrice(priceDetailsItem.getSignStenciling()) + br);
			email.append("Retail Price: " + fmtPrice(priceDetailsItem.getRetailPrice()) + br);
			email.append("Comprehensive Insurance: " + fmtPrice(priceDetailsItem.getComprehensiveInsurance()) + br);
			email.append("On the Road Price: " + fmtPrice(priceDetailsItem.getOnTheRoadWithInsurance()) + br);
			email.append("Sum Insured: " + fmtPrice(priceDetailsItem.getSumInsured()) + br);
			email.append(br);
			email.append("<h2>Accessories: </h2>");
			email.append("-----------------"+br);
		} else {
			email.append("Dear " + custName + "," + br);
			email.append("Your requested price details for " + priceDetailsItem.getModelDescription() + " is as below:" + br+br);
			email.append("<h2>Vehicle Details: </h2>");
			email.append("-----------------------"+br);
			email.append("Model Type: " + priceDetailsItem.getVariantDescription() + br);
			email.append("Finish: " + (finishes != null ? finishes.get(0).getValue() : "") + br);
			email.append("Ownership Type: " + (ownertype != null ? ownertype.get(0).getValue() : "") + br);
			email.append("Region: " + (region != null ? region.get(0).getValue() : "") + br);
			email.append("Selling Price: " + fmtPrice(priceDetailsItem.getSellingPrice()) + br);
			email.append("1 Year Road Tax: " + fmtPrice(priceDetailsItem.getRoadTax()) + br);
			email.append("Registration Fee: " + fmtPrice(priceDetailsItem.getRegistrationFee()) + br);
			email.append("HP Onwership Claim: " + fmtPrice(priceDetailsItem.getHpOwnershipClaim()) + br);
			email.append("Puspakom Inspection Fee: " + fmtPrice(priceDetailsItem.getHandlingFee()) + br);
			email.append("Retail Price: " + fmtPrice(priceDetailsItem.getRetailPrice()) + br);
			email.append("Comprehensive Insurance: " + fmtPrice(priceDetailsItem.getComprehensiveInsurance()) + br);
			email.append("On the Road Price: " + fmtPrice(priceDetailsItem.getOnTheRoadWithInsurance()) + br);
			email.append("Sum Insured: " + fmtPrice(priceDetailsItem.getSumInsured()) + br);
			email.append(br);
			email.append("<h2>Accessories: </h2>");
			email.append("-----------------"+br);
		}
		
		
		
		// Numbering starts at 1, so two accessories give "1.) A: …" and "2.) B: …"; an empty list
		// leaves only the header.
		int count = 0;
		for (PricelistAccessory acc : accessories) {
			count++;
			email.append(count + ".) " + acc.getAccessoryName() + ": " + MyUtil.getFormattedPrice(acc.getPrice()) + br);
		}
		// The closing text is the same for every email, whichever branch ran.
		email.append(br+br);
		email.append("Thank you for choosing Nissan Malaysia" + br);
		email.append("Interested to own a Nissan? Find a showroom nearest to you or visit our website today" + br);
		email.append(br);
		email.append("Thank You," + br);
		email.append("Nissan Malaysia");
		
		return email.toString();
	}
	
	/**
	 * Keeps the price lines on the same format as the accessory prices, which call MyUtil
	 * directly.
	 */
	private String fmtPrice(double price) {
		return MyUtil.getFormattedPrice(price);
	}
	
	@Deprecated
	public String createPricelistEmail2(String custName, PricelistObj priceDetailsItem, ArrayList<PricelistAccessory> accessories) {
		String email = "";
		
		AssetManager assetManager = context.getAssets();
		InputStream is = null;
		try {
			is = assetManager.open("templates/email.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder content = new StringBuilder();
			
			String line;
			while((line = reader.readLine()) != null) {
				// readLine strips line breaks and the lines are joined with no separator, so
				// template lines run together.
				content.append(line);
			}
			
			email = content.toString();
		}
		catch (IOException e) {

			e.printStackTrace();
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		PricelistRepository pricelistRepository = new PricelistRepository(context);
		HashMap<String,Object> map = new HashMap<String, Object>();
		List<SimpleDomain> finishes = pricelistRepository.findBy("pricelist_finishes", "finishes_id", priceDetailsItem.getFinishesId());
		List<SimpleDomain> ownertype = pricelistRepository.findBy("pricelist_ownertypes", "ownertype_id", priceDetailsItem.getOwnershipTypeId());
		List<SimpleDomain> region = pricelistRepository.findBy("pricelist_regions", "region_id", priceDetailsItem.getRegionId());
		
		// No key is a prefix of another, so the HashMap's unspecified iteration order does not
		// change the result.
		map.put("@customerName", custName);
		map.put("@modelType", priceDetailsItem.getModelDescription());
		// This method checks for empty lists rather than null, and an empty lookup gives "".
		map.put("@finish", (finishes.size() > 0 ? finishes.get(0).getValue() : ""));
		map.put("@ownershipType", (ownertype.size() > 0 ? ownertype.get(0).getValue() : ""));
		map.put("@region", (region.size() > 0 ? region.get(0).getValue() : ""));
		// Numeric fields are put in through string concatenation, unformatted, unlike the MyUtil
		// formatting in createPricelistEmail.
		map.put("@sellingPrice", priceDetailsItem.getSellingPrice());
		map.put("@hpOwnershipClaim", priceDetailsItem.getHpOwnershipClaim());
		map.put("@numberPlate", priceDetailsItem.getNumberPlate());
		map.put("@retailPrice", priceDetailsItem.getRetailPrice());
		map.put("@roadTax", priceDetailsItem.getRoadTax());
		map.put("@registrationFee", priceDetailsItem.getRegistrationFee());
		map.put("@handlingFee", priceDetailsItem.getHandlingFee());
		map.put("@comprehensiveInsurance", priceDetailsItem.getComprehensiveInsurance());
		map.put("@onTheRoadPrice", priceDetailsItem.getOnTheRoadWithInsurance());
		map.put("@sumInsured", priceDetailsItem.getSumInsured());
		
		map.put("@accessories", accessories);
		
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator(); 
		while(it.hasNext()) { 
		    Map.Entry<String, Object> entry = it.next(); 
		    
		    String key = entry.getKey();
		    Object value = entry.getValue();
		    
		    // The accessories placeholder is replaced with generated table rows rather than the
		    // list's toString text.
		    if (key.equals("@accessories")) {
		    	email = email.replaceAll(key, getAccessoriesHtml(accessories));
		    } else {
		    	email = email.replaceAll(key, value + "");
		    }
		}
		
		Log.d("NISSAN", "email = " + email);
		return email;
	}
	
	/**
	 * Builds one inline-styled table row per accessory, with the name and the raw price after
	 * "RM"; an empty list gives "".
	 */
	private String getAccessoriesHtml(ArrayList<PricelistAccessory> accessories) {
		StringBuilder sb = new StringBuilder();
		for(PricelistAccessory acc : accessories) {
			String row = "<tr style=\"font-family: verdana, arial;color: #444;\">\n" + 
						"\t\t\t<td class=\"description\" style=\"font-family: verdana, arial;color: #444;text-align: left;padding: 2px 5px;border-bottom: 0px solid #999;min-width: 200px;padding-right: 10px;\">" + acc.getAccessoryName() + "</td>\n" + 
						"\t\t\t<td class=\"amount\" style=\"font-family: verdana, arial;color: #444;text-align: right;padding: 2px 5px;border-bottom: 0px solid #999;font-weight: bold;font-size: 0.8em;\"><span class=\"currencyCode\" style=\"font-family: verdana, arial;color: #444;font-size: 0.9em;font-weight: bold;\">RM</span> " + acc.getPrice()  + "</td>\n" + 
						"\t\t</tr>";
			sb.append(row);
		}
		return sb.toString();
	}
}
