/*
 * Holds the base URL that subclasses such as PaymentClient set on their REST adapters.
 */
package jp.dorravel.smartnovel.common.api.client;

public class NetworkClient {
    private String endpoint;

    public NetworkClient(String endpoint){
        this.endpoint = endpoint;
    }

    public String getEndpoint(){
        return endpoint;
    }
}
