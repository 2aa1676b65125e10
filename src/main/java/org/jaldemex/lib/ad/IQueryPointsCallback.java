/*
 * Receives the result of a points query: the currency name and total, or an error text.
 */
package org.jaldemex.lib.ad;

public interface IQueryPointsCallback {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
