/*
 * A single no-argument hook, implemented by VSPagueClientMainInstance to clean up its client.
 */
package dalbetor.client;

public interface InstanceCallback {
	public void callback();
}
