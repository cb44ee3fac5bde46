/*
 * Holds one public string constant used as a developer key.
 */
package com.qualanor.dydbeunlike.useful;

public class DeveloperKey {
    public static final String DEVELOPER_KEY = "YOUR_API_KEY";
}
