// Stand-in for the Audience Network ad SDK, which is not served here: it loads and shows no ad.
package com.facebook.ads;

/**
 * Carries no code or message, unlike the real AdError.
 */
public class AdError {
}
