package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiCommerceUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of the JWT sent with API requests, kept in memory and mirrored to the saved
 * value in GBApiUserManager.
 */
public class JWTokenManager 
{
	private static JWTokenManager instance = null;
	private String currentJwToken = "";
	
	private JWTokenManager()
	{
		// Loads the saved token once, when the instance is first created. Later changes must go
		// through saveJWTToken so that memory and storage stay in step.
		currentJwToken = GBApiUserManager.instance().getSavedJWT();
	}

	public static JWTokenManager instance()
	{
		if(instance == null)
		{
			instance = new JWTokenManager();
		}
		return instance;
	}
	
	/**
	 * return the current JWToken in memory
	 * @return
	 */
	public String getCurrentJwToken()
	{
		return currentJwToken;
	}
	
	/**
	 * Save the given JW token
	 * @param jwt
	 */
	public void saveJWTToken(String jwt)
	{
		currentJwToken = jwt;
		GBApiUserManager.instance().saveJWT(jwt);
	}
	
	/**
	 * return true if a JW Token exist either on app logged user or anonymous user
	 * @return
	 */
	public boolean hasJWToken()
	{
		return Utils.isStringValid(currentJwToken);
	}
	
	/**
	 * Renew the JWToken with anonymous data or App logged one
	 * @return
	 */
	public boolean renewTokenSync()
	{		
		// Only the commerce API renews tokens. Otherwise this returns false and leaves the current
		// token as it is.
		if (GBApiUserManager.isCommerceAPI())
		{
			boolean success = false;
			
			if (GBApiCommerceUserManager.instance().isLoggedIn())
			{    
				//Case 1 Logged in user
			    success = GBApiCommerceUserManager.instance().doRefreshTokenSync();
			}
			else
			{
				//Case 2 Anonymous JWT
				success = askAnonymousJwtSync();
			}
			
			// Any failed renewal, logged-in or anonymous, empties the token in memory and in
			// storage. hasJWToken then returns false and getJWTHeaders sends no JWT headers.
			if (!success)
			{
				cleanToken();
			}
			
            return success;
		}
		else
		{			
			//Not a commerce API
			return false;
		}
	}
	
	/**
	 * Clears the JWToken and saves this new value
	 */
	public void cleanToken()
	{
		currentJwToken = "";
		saveJWTToken("");
	}
	
	//API REQUEST
	
	/**
	 * Map to add to the header of any request to the API
	 * @return
	 */
	public Map<String, String> getJWTHeaders()
	{
		Map<String, String> map = new HashMap<String, String>();
		
		// With no token the map is empty. With a token, exactly one identity header goes with it:
		// the user id if the app user is valid, otherwise the device udid.
		if (hasJWToken()) 
		{
			map.put("JWT", currentJwToken);
		
			if(GBAppUser.instance().isValid())
			{
				map.put("JWT-User-Id", GBAppUser.instance().getUserId());
			}
			else
			{
				map.put("JWT-Uuid", StatsManager.getInstance().getDeviceUdid());
			}
		}
		
		return map;
	}
	
	/**
	 * Synchronous method to get a new Anonymous JW Token
	 * @return
	 */
	public boolean askAnonymousJwtSync()
	{	
		return GBApiCommerceUserManager.instance().doRefreshAnonymJWToken();			
	}

}
