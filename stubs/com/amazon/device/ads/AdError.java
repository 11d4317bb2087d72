/* Stand-in for the Amazon mobile ads SDK's load error. */
package com.amazon.device.ads;

public class AdError {
}
