// Stand-in for Amazon in-app purchasing's position in the purchase history.
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}
