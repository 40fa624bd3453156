/*
 * Decides when the banner ad in MainActivity is shown, collects ad preferences and offers a way to
 * hide ads for the rest of the process. The constructor counts app starts in the default
 * SharedPreferences. Only after startsWithoutAds starts does it show the banner and run
 * checkConsent, initConsent and showAdsPreferenceHint; earlier starts hide the banner and only
 * request consent information. Whether ads are allowed is read from the IABTCF strings in the
 * default SharedPreferences, through isBitSet and the two purpose checks. consentInformation is
 * shared by all the consent callbacks and replaced on each request. The static adsRemoved flag,
 * set by the interstitial's reward listener, makes showBanner hide the banner.
 */
package com.minevan.bassengineerlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AdsManager {
	
	/**
	 * Holds the same object as activity; the constructor casts it, so it must be a MainActivity.
	 */
	public Context context;
	MainActivity activity=null;
	
	a1.b_2 consentForm = null;  
	a1.c_2 consentInformation = null;
	/**
	 * The constructor reads the stored count before raising it, so with 2 the first two starts
	 * read 0 and 1 and skip ads, and the third start reads 2 and shows them.
	 */
	int startsWithoutAds=2;		// Start this many times without ads. Then start showing ads
	/**
	 * The stored value read at construction. It is raised in prefs only while it is below
	 * startsWithoutAds, so with the default it is 0, 1 or 2.
	 */
	int startCount=0;
	int unusedCounter=0;
	int retryLimit=10;
	boolean removeAdsEnabled=false;	// Enabled when an ad unit id for the remove ads interstitial is given
	/**
	 * When true, loadAds registers testDeviceId and loadAndShowInterstitial uses adUnitId instead
	 * of adUnitOverride.
	 */
	boolean testMode=false;
	String testDeviceId="YOUR_TEST_DEVICE_ID"; 
	String adUnitId="ca-app-pub-3940256099942544/5354046379";  // Test ID
	/**
	 * Ad unit id for the remove-ads interstitial, passed to the constructor. When it is non-empty,
	 * removeAdsEnabled is turned on, but only on starts that show ads.
	 */
	String adUnitOverride="";  
	private C0.a_2 interstitialAd; 
	private String logTag="MainActivity";
	/**
	 * Static, so it holds across AdsManager instances for the life of the process. Nothing here
	 * stores it in prefs, so it is false again after a restart.
	 */
	static boolean adsRemoved=false;
	
	/**
	 * Passed to interstitialAd.d in loadAndShowInterstitial. Its callback sets adsRemoved, which
	 * showBanner and updateOptionsMenu read afterwards.
	 */
	g0.o_2 rewardListener= new g0.o_2() {
	    @Override
	    public void a(B0.b_2 rewardItem) {
	        Toast.makeText(activity,"Ads will be hidden. You can return to app now.",Toast.LENGTH_LONG).show();
	        adsRemoved=true;
	    }
	};
	
	/**
	 * position is 1-based, so position 755 looks at the character at index 754. A string shorter
	 * than position gives false. Any exception, for example from a null bitMask, leaves result at
	 * true.
	 */
	private boolean isBitSet(String bitMask, int position) {
	    boolean result = true;
	    try {
	        if (bitMask.length() < position || !bitMask.substring(position - 1, position).equals("1")) {
	              result = false;
	        }
	    } catch (Exception ex) {
	    }
	    return result;
	}
	/**
	 * True only when every listed purpose bit is set in purposeConsents and vendorAllowed is true.
	 * The loop stops at the first unset bit. With an empty purposes list the result is just
	 * vendorAllowed.
	 */
	private boolean checkPurposes(List<Integer> purposes, String purposeConsents, boolean vendorAllowed ) {
		boolean result=true;
		try {
			 for (Integer pnum : purposes) {
				 if (!isBitSet(purposeConsents, pnum)) {  result=false; break; }
			 }
			 // Purposes checked. Now check if vendor is allowed
			 if (vendorAllowed==true && result == true) {
				 result = true;
			 } else {
				 result = false;
			 }
		} catch (Exception ex ) {}
		return result;
	}
	/**
	 * Passes on either of two routes. The first is every purpose bit set in legitimateInterests
	 * together with vendorLegitimateInterestsAllowed. The second is every purpose bit set in
	 * purposeConsents together with vendorAllowed. For example, consent bits 2, 7, 9 and 10 set
	 * with vendorAllowed true pass even when no legitimate-interest bit is set.
	 */
	private boolean checkLegitimateInterests(List<Integer> purposes, String purposeConsents, String legitimateInterests, boolean vendorAllowed, boolean vendorLegitimateInterestsAllowed ) {
		boolean result=true;
		try {
			 boolean purposesConsentFailure=false; 
			 for (Integer pnum : purposes) {
				 if (!isBitSet(purposeConsents, pnum)) {  purposesConsentFailure=true; break;  }
			 }
			 // Check legitimate interests for every purpose
			 boolean legitimateInterestsPass=true;
			 for (Integer pnum : purposes) {
			    if (!isBitSet(legitimateInterests, pnum)) {  legitimateInterestsPass=false; break;  }
			 }
			 
			 // Pass through legitimate interest when the vendor allows it
			 if (legitimateInterestsPass==true && vendorLegitimateInterestsAllowed==true) {
				 return true;
			 }
			 // Otherwise every purpose needs consent and the vendor must be allowed
			 if (purposesConsentFailure==false && vendorAllowed==true) {
				 return true;
			 }
			 result=false;
		} catch (Exception ex ) {}
		return result;
	}
	
	/**
	 * The hint needs isConsentObtained, consentInformation.c() equal to 3, and both permission
	 * checks false. randomInRange(1,2) then shows it on about half of the calls.
	 */
	void showAdsPreferenceHint() {
		try {
	        if (isConsentObtained()==true) {
	            if (consentInformation.c()==3)  {
	                if (isPersonalizedAdsAllowed()==false) {
                        if (isNonPersonalizedAdsAllowed()==false) {
                            // No ads at all. Show the hint only now and then
                            int chance=randomInRange(1,2);
                            if (chance==2) {
                                Toast.makeText(activity,"Allow ads in [MENU - Ads preferences] to use all features.",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex ) { }
    }

    /**
     * consentInformation is created only if checkConsent has not already set it. Any exception
     * ends in loadAds as well, so a failure here still tries to load the banner.
     */
    void initConsent() {
		try {
        	if (consentInformation==null) {
    				consentInformation = a1.f_2.a(context);
			}
        	// loadAds runs for every value of c() except 2 and 0.
        	if (consentInformation.c()!=2 && consentInformation.c()!=0) {
        		loadAds();
			}
        	
		} catch (Exception ex) {
			loadAds();
		}
	}
    
    // True when consent was obtained but the user refused both personalized and non personalized ads
    boolean shouldShowAds() {
    	try {
            if (isConsentObtained()==true && consentInformation.c()==3)  {
                if (isPersonalizedAdsAllowed()==false) {
                    if (isNonPersonalizedAdsAllowed()==false) {
                        return true;
                    }
                }
            }
    	} catch (Exception ex) {
    		
    	}
		// Any exception also falls through to false.
		return false;
    }
	/**
	 * The message is built in its own try block, so if building it throws, the dialog still shows
	 * the question without the current values.
	 */
	void showAdsPreferencesDialog() {
		String consentInfoMessage="";
		try {
	            consentInfoMessage="Current ads preferences:\nShow Personalized Ads: " + String.valueOf(isPersonalizedAdsAllowed()).toUpperCase() + "\nShow Non Personalized Ads: " + String.valueOf(isNonPersonalizedAdsAllowed()).toUpperCase();
		} catch (Exception ex ) {}
		try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(consentInfoMessage + "\n\nDo you want to edit your ads preferences?")
                    .setCancelable(false)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                openAdsPreferences();
                            } catch (Exception ex) {
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert=builder.create();
            alert.show();
        } catch (Exception ex) {
        }
	}
    
    /**
     * Each banner call is wrapped in a try block, so a missing activity.adView is ignored.
     */
    void loadBanner() {
    	try {
    		activity.adView.a();
		} catch (Exception ex) {}
    }
    void pauseBanner() {
    	try {
    		activity.adView.c();
		} catch (Exception ex) {}
    }
    /**
     * Once adsRemoved is set, adView is looked up again, set to GONE and adView.a() is called on
     * it, instead of adView.d().
     */
    void showBanner() {
    	try {
    		if (adsRemoved==false) {
    			activity.adView.d();
    		} else {
    			 activity.adView = (  AdView ) activity.findViewById(R.id.adView);
    			 activity.adView.setVisibility(View.GONE);
    			 activity.adView.a(); 
    		}
		} catch (Exception ex) {}
    }
    
    /**
     * Three independent steps, each in its own try block so that one failing does not stop the
     * next: register the test device when testMode is on, call MobileAds.b with an empty callback,
     * then give adView a new request. That request is also stored in activity.adRequest.
     */
    void loadAds() {
    	try {
    		if (testMode==true) {
    			Toast.makeText(activity , "Test device",Toast.LENGTH_SHORT).show();
    			 List<String> testDeviceIds = Arrays.asList(testDeviceId);
    			 MobileAds.c(MobileAds.a().f().e(testDeviceIds).a());
    		}
    	} catch (Exception ex) {
    		
    	}
    	try {
    		MobileAds.b(context,  new m0.c_2() {
    		          @Override
    		          public void a(m0.b_2 initializationStatus) {
    		          }
    		    });
    	} catch (Exception ex) {}
    	try {
			 activity.adView = (  AdView ) activity.findViewById(R.id.adView);
		     activity.adRequest = new g0.g_2.a_2().g();
		     activity.adView.b(activity.adRequest);
		} catch (Exception ex) {
				
		}
    }
    /**
     * YES starts loadAndShowInterstitial. This dialog can be cancelled, unlike the preferences
     * dialog.
     */
    void showRemoveAdsDialog() {
    	try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage( "REMOVE ADS?\n\nYou will see an ad and after this all ads will be removed for this app session. Do you want to remove ads?")
                    .setCancelable(true)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                loadAndShowInterstitial();
                            } catch (Exception ex) {
                            }
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert=builder.create();
            alert.show();
    	} catch (Exception ex ) {}
    }
    
    /**
     * The banner is hidden while the form is open and made visible again when the form is
     * dismissed, or when no form can be shown.
     */
    void openAdsPreferences() {
		try {
			activity.adView = (  AdView ) activity.findViewById(R.id.adView);
			activity.adView.a();		 
			activity.adView.setVisibility(View.GONE);	 
		} catch (Exception ex) {}
   	// A new consentInformation is requested. The form is loaded only when consentInformation.a()
   	// is true; otherwise the hidden banner comes back at once.
   	try { 
    	
		  a1.d_2 rParams = new a1.d_2.a_2().b(false).a();
		  consentInformation =  a1.f_2.a( context);
		  consentInformation.b( activity,
	   			  rParams,
		           new a1.c_2.b_2() {
		               @Override
		               public void a() {
		            	   if (consentInformation.a())
		            	   {
		            		   	a1.f_2.b( context,
			          		              new a1.f_2.b_2() {
			          		                @Override
			          		                public void b( a1.b_2 consentForm) {
			          		                    	AdsManager.this.consentForm=consentForm;
			          		                    	consentForm.a(activity,  new a1.b_2.a_2() {
			          		                            @Override
			          		                            public void a( a1.e_2 formError) {
			          		                            	// When the form closes, the banner is made visible
			          		                            	// and the results of both checks are shown. The
			          		                            	// message becomes an opt-out warning when both are
			          		                            	// false, and loadAds runs in either case.
			          		                            	try {
			          		    							 activity.adView = (  AdView ) activity.findViewById(R.id.adView);
			          		    							 activity.adView.setVisibility(View.VISIBLE);	
			          		    							} catch (Exception ex) {}
			          		                            	String message="Personalized Ads: " + String.valueOf(isPersonalizedAdsAllowed()).toUpperCase()
				          		                                    + "\nNon Personalized Ads: " + String.valueOf(isNonPersonalizedAdsAllowed()).toUpperCase();
			          		                            		if (isPersonalizedAdsAllowed()==false && isNonPersonalizedAdsAllowed()==false)
			          		                            		{
			          		                            			message="You opted out of all ads. Some app features might not work.";
			          		                            		}
			          		                            		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			          		                            		loadAds();
			          		                            }
			          		                        });
			          		                }
			          		            },
			          		            new a1.f_2.a_2() {
			          		              @Override
			          		              public void a( a1.e_2 formError) {
			          		            	  // A form load error also brings back the hidden
			          		            	  // banner.
			          		            	  showBannerAgain();
			          		              }
			          		            });
		            	   }
		            	   else showBannerAgain();
		               }
		           },
		           new a1.c_2.a_2() {
		               @Override
		               public void a( a1.e_2 formError) {
		            	   // A consent update error brings the banner back as well.
		            	   showBannerAgain();
		               }
		           });
		  
    	} catch (Exception ex) {}
    }
    
    // As when the consent form is dismissed, the banner hidden for it comes back and is reloaded.
    void showBannerAgain() {
    	try { activity.adView.setVisibility(View.VISIBLE); } catch (Exception ex) {}
    	loadAds();
    }

    void updateOptionsMenu(Menu menu) {
    try {
	    	// The remove-ads item shows only when an interstitial unit id was given and ads have
	    	// not been removed in this process.
	    	if (removeAdsEnabled && adsRemoved==false) {
	    			menu.findItem(R.id.removeAds).setVisible(true);
	    	} else {
	    			menu.findItem(R.id.removeAds).setVisible(false);
	    	}
    	  
	} catch (Exception ex ) {} 
    try {
	    	// The ads item is only ever made visible here, never hidden, so otherwise it keeps
	    	// whatever state it had before.
	    	if (shouldShowRemoveAdsOption()==true ){
	    		menu.findItem(R.id.ads).setVisible(true);
	    	}
    	  
	} catch (Exception ex ) {} 
    }
    /**
     * Replaces consentInformation and calls requestConsent only when consentInformation.a() is
     * true; update errors are ignored. The constructor calls initConsent right after this, so
     * initConsent finds a non-null consentInformation.
     */
    void checkConsent() {
    	try { 
    	
		  a1.d_2 rParams = new a1.d_2.a_2().b(false).a();
		  consentInformation =  a1.f_2.a( context);
		  consentInformation.b( activity,
	   			  rParams,
		           new a1.c_2.b_2() {
		               @Override
		               public void a() {
		            	   // We retrieved consent information.
		            	   if (consentInformation.a())
		            	   {
			            		requestConsent();
		            	   }
		              }},
		          new a1.c_2.a_2() {
		               @Override
		               public void a( a1.e_2 formError) {
		               }}); 
		  
    	} catch (Exception ex) {}
    }
    
    /**
     * Reads the four IABTCF keys on every call, so the result follows the latest form choice.
     * Purpose 1 needs consent with vendor bit 755 set, and purposes 2, 7, 9 and 10 must pass
     * checkLegitimateInterests.
     */
    boolean isNonPersonalizedAdsAllowed() {
    	try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context );
    		// Get values from prefs. If our vendor id is in these lists then we are allowed to show non personalized ads 
    	    String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
    	    String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
    	    String vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");	    
    	    String purposeLegitimateInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");	    
    	    boolean vendorAllowed=isBitSet(vendorConsents ,755 );  
    	    boolean vendorLegitimateInterestsAllowed=isBitSet(vendorLegitimateInterests ,755 ); 
    	    if (checkPurposes( Arrays.asList(1), purposeConsents,vendorAllowed )==true  
    	    && checkLegitimateInterests( Arrays.asList(2,7,9,10), purposeConsents, purposeLegitimateInterests,vendorAllowed,vendorLegitimateInterestsAllowed )           
    	       ) {
    	    		return true;  
    	    }
    	    return false;  
    	} catch (Exception ex) {
    		return true; 	// Assume everything is OK and show ads if above functions fail 
    	}
    }
    
    /**
     * Like isNonPersonalizedAdsAllowed, but purposes 1, 3 and 4 all need consent. With purpose
     * consents "1011111111" and vendor bit 755 set, purpose 3 is unset, so this gives false while
     * the non-personalized check can still give true.
     */
    boolean isPersonalizedAdsAllowed() {
    	try {
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context );
    	    String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
    	    String vendorConsents = prefs.getString("IABTCF_VendorConsents", "");
    	    String vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");	    
    	    String purposeLegitimateInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");	    
    	    boolean vendorAllowed=isBitSet(vendorConsents ,755 );  
    	    boolean vendorLegitimateInterestsAllowed=isBitSet(vendorLegitimateInterests ,755 ); 
    	    if (checkPurposes( Arrays.asList(1,3,4), purposeConsents,vendorAllowed )==true  
    	    && checkLegitimateInterests( Arrays.asList(2,7,9,10), purposeConsents, purposeLegitimateInterests,vendorAllowed,vendorLegitimateInterestsAllowed )
    	    
    	       ) {
    	    		return true;  
    	    }
    	} catch (Exception ex) {
    		return true; 
    	}
    	return false;
    }
    /**
     * nextInt(max+1-min) gives 0 to max-min, so the range includes both ends. For (1,2) the bound
     * is 2 and the result is 1 or 2. A bound of zero or less makes nextInt throw, and min is
     * returned.
     */
    int randomInRange(int min, int max)
    {
    	int value=min;
    	try {
    		value = min+new Random().nextInt((max+1)-min);
    	} catch (Exception ex)
    	{
    		
    	}
    	return value;
    }
    /**
     * True when c() is 2 or 3. A null consentInformation throws inside the try, so the result
     * stays false.
     */
    boolean isConsentObtained() {
    	boolean result=false;
    	try {
    	    if (consentInformation.c()==2 || consentInformation.c()==3)  {
    	                	result=true;
    	            } 
    	} catch (Exception ex) {}
    	return result;
    }
    
    /**
     * The form is shown only when c() is 2, with a toast first. When it closes, loadAds runs even
     * if both checks failed. Load errors are ignored, so no banner load follows a failed form
     * load.
     */
    public void requestConsent() {
        a1.f_2.b(context,
            new a1.f_2.b_2() {
              @Override
              public void b( a1.b_2 consentForm) {
                AdsManager.this.consentForm=consentForm;
                if (consentInformation.c() == 2) {
                	Toast.makeText(activity, "Please select ads preferences.", Toast.LENGTH_LONG).show();
                	consentForm.a(activity,  new a1.b_2.a_2() {
                              @Override
                              public void a( a1.e_2 formError) {
                            	  try {
	                            	  // Called when the form is closed
			                          if (isPersonalizedAdsAllowed()==false && isNonPersonalizedAdsAllowed()==false) {
			                        	  Toast.makeText(activity, "You opted out of all ads. Some app features might not work.", Toast.LENGTH_LONG).show();
			                          } 
                            	  } catch (Exception ex ) {}
                              loadAds();
                            }
                          });
                } else if (consentInformation.c() != 1 && consentInformation.c() != 3) {
                	consentInformation.c();
                }
              }
            },
            new a1.f_2.a_2() {
              @Override
              public void a( a1.e_2 formError) {
              }
            });
      }
    
    public AdsManager(Context c, String adUnitOverride) {
    	this.context=c;
    	this.adUnitOverride=adUnitOverride;
		activity =(MainActivity)c;
		try {
			activity.adView = (  AdView ) activity.findViewById(R.id.adView);
			// Every listener override is empty, so ad events cause no action here.
			activity.adView.setAdListener(new g0.d_2() {
				public void n()
				{
				}
				public void i()
				{}
				public void e()
				{
				}
				public void P()
				{
				}
				public void k()
				{
				}
				public void f(g0.l_2 adError)
				{
				}
			});
		} catch (Exception ex) {
			
		}
		
		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
			startCount = prefs.getInt("numstartwithoutads", 0); 
			// The stored count is raised only while below startsWithoutAds, so with 2 it goes 0,
			// 1, 2 and then stays at 2.
			if (startCount <startsWithoutAds) {
				// Increase startcount 
				prefs.edit().putInt("numstartwithoutads", startCount+1).commit();
			}
		} catch (Exception ex) {
			
		}
		try {
			// Should we show ads ?
			if (startCount >=startsWithoutAds) {
			// Show banner. Check consent
				 activity.adView = (  AdView ) activity.findViewById(R.id.adView);
                 activity.adView.setVisibility(View.VISIBLE); 
                 // A non-empty override turns on the remove-ads menu item for this instance.
                 if (adUnitOverride.equals("")!=true)  {
                	 removeAdsEnabled=true;
                 }
                 checkConsent();
                 initConsent();
                 showAdsPreferenceHint();
			} else {
				 activity.adView = (  AdView ) activity.findViewById(R.id.adView);
				 activity.adView.setVisibility(View.GONE);
				  { 
					  
					  // On starts without ads, consent information is still requested, but the
					  // result of a() is discarded and no form or banner load follows.
					  a1.d_2 rParams = new a1.d_2.a_2().b(false).a();
					  consentInformation =  a1.f_2.a( c);
					  consentInformation.b( activity,
				   			  rParams,
				           new a1.c_2.b_2() {
				               @Override
				               public void a() {
				            	   consentInformation.a();
				               }
				           },
				           new a1.c_2.a_2() {
				               @Override
				               public void a( a1.e_2 formError) {
				               }
				           });
				  
		    	} 
			}
		} catch (Exception ex) {
		}
		
	
    }
    
    // This technique allow user to remove ads even on the same session. 
    public void loadAndShowInterstitial() {
    	// In testMode the override is replaced by adUnitId, and that value stays in adUnitOverride
    	// afterwards.
    	if (testMode==true) {  adUnitOverride=adUnitId; }
		g0.g_2 r= new g0.g_2.a_2().g();
		 // The ad is shown as soon as it loads, with rewardListener, so adsRemoved is set only if
		 // the reward callback fires. A load failure just clears interstitialAd, without telling
		 // the user.
		 C0.a_2.b(activity, adUnitOverride, r , new C0.b_2() {
			            @Override
			            public void a(g0.l_2 loadAdError) {
			                interstitialAd = null;
			            }
			            @Override
						public void b( Object ad  ) {
			            	c(   (C0.a_2 )ad);
						}
			            public void c(C0.a_2 ad) {
			                interstitialAd = ad;
			                interstitialAd.c(new g0.k_2() {
			                    @Override
			                    public void b() {
			                        // Called when fullscreen content is dismissed.
			                        Log.d(logTag, "Ad dismissed fullscreen content.");
			                        interstitialAd = null;
			                    }

			                    @Override
			                    public void e() {
			                        // Called when fullscreen content is shown.
			                        Log.d(logTag, "Ad showed fullscreen content.");
			                    }
			                    @Override
			                    public void c(g0.b_2 adError) {
			                        // Called when fullscreen content failed to show.
			                        Log.e(logTag, "Ad failed to show fullscreen content.");
			                        interstitialAd = null;
			                    }
			                });
			                interstitialAd.d(activity,rewardListener);
			            }
			        });
	    	
    }
    
   boolean shouldShowRemoveAdsOption()
    {
    	// Needs both a start that shows ads, meaning startCount has reached startsWithoutAds, and
    	// isConsentObtained.
    	if (startCount >= startsWithoutAds && isConsentObtained()==true)
    	{
    		return true;
    	}
    	return false;
    }

}
