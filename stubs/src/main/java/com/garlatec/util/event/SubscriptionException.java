// Stand-in for the maker's event library: a subscription that could not be made.
package com.garlatec.util.event;

public class SubscriptionException extends Exception {
}
