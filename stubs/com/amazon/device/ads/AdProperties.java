/* Stand-in for the Amazon mobile ads SDK's properties of a loaded ad; no ad ever loads here. */
package com.amazon.device.ads;

public class AdProperties {
}
