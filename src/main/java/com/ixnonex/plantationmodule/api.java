/*
 * Builds each endpoint URL of a remote API by appending a fixed script path to one shared base,
 * which a system property can override.
 */
package com.ixnonex.plantationmodule;

public interface api {

    /**
     * Read once when the interface initializes, so setting the property later changes no URL; an
     * override needs a trailing slash, since paths are appended directly.
     */
    String BASE_URL=System.getProperty("lcm.api.url", "http://203.0.113.18:9001/lcm-api/api/");

    String userLogin = BASE_URL+"login.php/";

    String newSiteRegistration = BASE_URL+"plantation-form1-new-site-registration.php/";

    String plantationName = BASE_URL+"name-of-plantation2.php/";

    String plantationSpecies = BASE_URL+"species-list.php/";

    String plantationProgress = BASE_URL+"progress-of-plantation.php/";

    String plantationSurvival = BASE_URL+"survival-of-plantations.php/";

}
