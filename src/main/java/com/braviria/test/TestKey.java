/*
 * Runs a fixed sequence against the remote service. It verifies a signature over the bytes of a
 * digit string using a certificate, reads a value from that same certificate, then signs "123456"
 * under the name forSign and verifies that signature. InitialUtil.doInitial must run before the
 * API is built, because the address comes from Constants. Results are printed, and the first
 * exception ends main.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

/**
 * @description 本类是加密机常用的示例。 
 */
public class TestKey {

	
	
	public static void main(String[] args) throws Exception {
		String UserSignedData="FDUz+2ttMBYG2uKcCJD366k4PlW7pedmJ41cfjBKtalxX/IBqIjKXfjtF1snN7+giaCO3QjXT1nIN/yo2hTLdM8HI0F3gKQetOj09kbOCO49jetK4LbSlW+98ZIkTum899QlLibqPv4VE2zaFz91eSIm686hVJp2gf3mRibvJRw=";
		String UserCert = "MIIDyzCCAzSgAwIBAgIKEAAAAAAAAAE1kDANBgkqhkiG9w0BAQUFADBqMQswCQYDVQQGDAJDTjEdMBsGA1UECgwUSU5ORVIgTU9OR09MSUEgUE9XRVIxHTAbBgNVBAsMFElOTkVSIE1PTkdPTElBIFBPV0VSMR0wGwYDVQQDDBRJTk5FUiBNT05HT0xJQSBQT1dFUjAeFw0xNTA1MTMxNjAwMDBaFw0xODA1MTQxNTU5NTlaMGYxEjAQBgoJkiaJk/IsZAEZDAJjbjETMBEGCgmSJomT8ixkARkMA2NvbTEUMBIGCgmSJomT8ixkARkMBGltcGMxDjAMBgNVBAoMBXVzZXJzMRUwEwYKCZImiZPyLGQBAQwFY3d6YzEwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBALX6XxgmBEfaqB3+K/S8fg5ylTfDTdZd6Z2OQ1JKFDhh9ViT38xLyzqUboQwpAfBT9Ds+6d+c6vYPIYO8dX0mvP1kG2h63f1DlwQVYNN1pUCV6lqi8Ch4KkGdOMetSajNxn1wVvHGdq/NZDAO9gDt/8W0trOaWAPr9jSNAzfMjb/AgMBAAGjggF6MIIBdjAfBgNVHSMEGDAWgBRhNghKiw50rI4Bj2fF5fcoULsXIzAdBgNVHQ4EFgQUYoVsFybFp23L/ooSkJ+AzKF+dqswCwYDVR0PBAQDAgbAMIHKBgNVHR8EgcIwgb8wgYaggYOggYCkfjB8MQswCQYDVQQGDAJDTjEdMBsGA1UECgwUSU5ORVIgTU9OR09MSUEgUE9XRVIxHTAbBgNVBAsMFElOTkVSIE1PTkdPTElBIFBPV0VSMR0wGwYDVQQDDBRJTk5FUiBNT05HT0xJQSBQT1dFUjEQMA4GA1UEAxMHY2ExY3JsMTA0oDKgMIYuaHR0cDovL2FwcC5pbXBjLmNvbS5jbi9pbXBjcGtpL2NybC9jYTFjcmwxLmNybDAgBghghkgBhvhEAgQUU0YxNTA0MjUxOTkwMTIxMDAwMTAwJQYDVR0RBB4wHKQaMBgxFjAUBgNVBAMMDei0ouWKoei1hOS6pzEwEQYJYIZIAYb4QgEBBAQDAgD/MA0GCSqGSIb3DQEBBQUAA4GBAKcIJatDeq2ry8fKeD/tDrkyHISRZO1m9uwExJs/I8J7ngyOz5XZlp0PMAdIDAzJU8mQWM74Ii8XMXDtvLmaMMrmXfbtegSsHXpVvn56DguhXEezI+qTZwh3XHVHuKg2SGcZLcv8ehAK9wUpjqYWR5mSvDtYf3qvuFmv7MQInZuU";
		String random="3178601";
		InitialUtil.doInitial();
		// This constructor takes an array of "address:port" strings, here one entry on port 1235,
		// followed by two further fixed arguments.
		BraviriaAPI braviriaAPI = new BraviriaAPI(new String[]{Constants.valueOf("REMOTE_IP_ADDRESS")+":1235"},600000,"09");

        // getBytes() uses the platform default charset; for these ASCII digits the bytes are the
        // same in the common charsets. The algorithm names are passed as the strings "RSA" and
        // "SHA1".
        Boolean b = braviriaAPI.BraviriaVerifyByCert(random.getBytes(), UserSignedData, UserCert, "RSA", "SHA1");
        System.out.println("b:"+b);

        // This reads from the same certificate string that was used in the verification above.
        String sn = braviriaAPI.getSN(UserCert);
        System.out.println("sn:"+sn);

        String signedData=braviriaAPI.BraviriaSign("123456".getBytes(), "forSign");
        System.out.println("signedData:"+signedData);
        // The signature just produced is checked with the same data and the same name forSign, so
        // this is a round trip with unchanged inputs.
        Boolean bs = braviriaAPI.BraviriaVerifySign("123456".getBytes(), signedData,"forSign");
        System.out.println("bs:"+bs);
	}
	
	
}
