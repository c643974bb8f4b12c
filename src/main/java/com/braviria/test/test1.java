/*
 * Manual test methods for BraviriaAPI calls: each test runs InitialUtil.doInitial so Constants
 * holds REMOTE_IP_ADDRESS, then builds a BraviriaAPI from that address and fixed literals, makes
 * one call and prints its result. Two helpers format and parse decimal numbers. main is empty, so
 * the tests run only when something calls them directly.
 */
package com.braviria.test;

import com.braviria.api.BraviriaAPI;
import com.braviria.api.unionStr;
import com.braviria.tool.Constants;
import com.braviria.tool.InitialUtil;

public class test1 {
	/**
	 * Left-pads the decimal text of el with zeros until it is at least i characters long. For
	 * example, i=4 and el=7 go "7" → "07" → "007" → "0007". Text that already has i or more
	 * characters comes back unchanged, so an i of 1 or less never pads.
	 */
	public String printCStyle(int i ,int el) { //C的格式化输出
		String  s = String.valueOf(el);
		while (true) {
			if (s.length() < i)
				s = "0" + s;
			else
				break;
		}
		return s;
	}
	public static  void  testAsynByCert() throws  Exception {
		InitialUtil.doInitial();
		// doInitial must run first, because the host comes from Constants, which it loads; port,
		// timeout and the last argument are fixed literals here, not configuration.
		BraviriaAPI unionAPI = new  BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),1235,15000,"09");
		
		String  encryData = "";
		String  cert = "";
		String algorithm = "";
		String hashAlgorithm = "";
		boolean  temp = unionAPI.BraviriaVerifyByCert("ttttt".getBytes("UTF-8"), encryData, cert, algorithm, hashAlgorithm);
		System.out.println(temp);
	}
	public static  void  testQueryCertInfo() throws  Exception {
		InitialUtil.doInitial();
		BraviriaAPI unionAPI = new  BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),1235,15000,"09");
		
		String cert = "MIIEOzCCAyOgAwIBAgIFIABoYpQwDQYJKoZIhvcNAQEFBQAwWTELMAkGA1UEBhMCQ04xMDAuBgNVBAoTJ0NoaW5hIEZpbmFuY2lhbCBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eTEYMBYGA1UEAxMPQ0ZDQSBURVNUIE9DQTExMB4XDTE0MDMxNzAxMTU1M1oXDTE0MDYxNzAxMTU1M1owYDELMAkGA1UEBhMCQ04xDjAMBgNVBAoTBU9DQTExMQ8wDQYDVQQLEwZUUEMtUzMxFTATBgNVBAsTDEluZGl2aWR1YWwtMTEZMBcGA1UEAxMQSjc2MTEyMjEwMDAwMDA2NzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBANfUtzwfom6P9f/wUCrWxAJdcHlrQMXig3AxsTbQYkdl9B3EDgxKjjq/pv9PwXqczjbbICugS2PRCAKEdhhLe+85QDyW1gKrOYAeGiqKPZoVtr68V7k6n/aR0piBc37/GF2/m4QmYlmxgYzs9kBGxh6nMOrPwPwRr0XpvN7gQhiZElIZFbUHfhYs3M7xA2oUGkRWUjlxINkw5yiGJma1rrz0fi3f3f8mszQHEAqZsNFOYebfPLFzkRUgtVc6GHEfMhCY+oGhTb74ozGQ3qYo1/4e8u0y0/2BjhLirug9TnsymCiFAxcbzW8S5SrMANvFN9CqjUMl+MFX6pu2jPAYBnsCAwEAAaOCAQEwgf4wHwYDVR0jBBgwFoAU/Au8RJoOMaGDqYGHJx4FQsa/VvgwSAYDVR0gBEEwPzA9BghggRyG7yoBAjAxMC8GCCsGAQUFBwIBFiNodHRwOi8vd3d3LmNmY2EuY29tLmNuL3VzL3VzLTE1Lmh0bTA5BgNVHR8EMjAwMC6gLKAqhihodHRwOi8vMjEwLjc0LjQxLjg3L29jYTExL1JTQS9jcmw2NjYuY3JsMAsGA1UdDwQEAwID6DAVBgkqgRyGoSAEAQcECAwGVFBDMi4wMB0GA1UdDgQWBBRrTCCl0FFUnRg9XmvPfIzY4YZlUTATBgNVHSUEDDAKBggrBgEFBQcDAjANBgkqhkiG9w0BAQUFAAOCAQEAkbA7/uMQ0MCQd8nceaV39P7lLW0fS4MnwmZK64ilH55qxUVtyv69UWR5EmCne7BkToIW4gtUMROnsulDhLR0g9kDRwUqMuy0rNkdlFZadxLC1rUGi8KBAF00k/n3l/vkxeJKWNsRc/LK3Ziln0N8YeCvMTEz+WLdMo/MRJ/0l6WtkfwFqDsF/JcbDh3QbJj9M5konuICcP3pAXWs4HgNSkowzkofmZXlFEsSk/68po9zU3Ru0x58VV5g+ow+Jj1h5GDfpPqFKoRO74fOFeNF+RniN5+OzOysoR6QvUDV25Kk/vJ9zoct0A2Q9j4Ks3YwUEfjBBD9yOe/SJdj4lpONw==";
		// Sends the certificate text unchanged and prints whatever string the API returns.
		String temp = unionAPI.BraviriaQueryCertInfo(cert);
		System.out.println(temp);
	}
	public static  void  testAsyn() throws Exception{
		InitialUtil.doInitial();
		BraviriaAPI unionAPI = new  BraviriaAPI(Constants.valueOf("REMOTE_IP_ADDRESS"),1235,15000,"09");
		
		unionStr  tool = new unionStr();
		
		// getBytes() uses the platform default charset, so the bytes given to bcdhex_to_aschex,
		// and so the verified data, depend on the JVM's encoding.
		String  bcddata = tool.bcdhex_to_aschex("RSA数字签名算法".getBytes());
		
		boolean temp = unionAPI.BraviriaVerifyByraw(bcddata, "n88z4Pwygzp8VeUVLVzsDJgA3gRKdmTyP84zXbxtsa8FjBh+rJmqSvXEKWf5ImVD1eHu0DdTzcmbZPhRe6jBaj0oxpZo5tnpn0oJblvE+rdcHewnWMvQjUyWcNI9uFe/V9ZJJcpaOehT0pQXNOOJyvZA5XMicM8YJ5VB0p3DfvPRkWv0Y5T0m0wBEMTKdwv25KFeRo0McOERYe9MMp9DBYw8X6/ky7smbTCX7SR9YGbBRM+W4Za554r479fD5fEa8snGfOMs+gtzMfO4UUuepIzBeZZXMN/xe6vyFeweafBodjSPa3JQFjprQoxsbmeaRZy+twguGLjfNq3wvZNhQA==");
		
		System.out.println(temp);		
	}
	public  static void main(String[] args) throws Exception{
	}
	// 截取数字
	public static int getIntFromBytes(byte[] bytes) {
		// Decodes with the default charset and parses a signed decimal int, e.g. the bytes of
		// "0042" give 42; empty or non-digit text throws NumberFormatException.
		String num = new String(bytes);
		Integer ret = new Integer(num);
		return ret;
	}
}
