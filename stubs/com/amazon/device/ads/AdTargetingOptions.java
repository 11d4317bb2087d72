/* Stand-in for the Amazon mobile ads SDK's targeting options of a load. */
package com.amazon.device.ads;

public class AdTargetingOptions {
}
