/*
 * Downloads a menu image and fits it to a given width. download fetches JSON from a fixed URL
 * through Apache HttpClient and parses it with Gson into a Billboard. It builds an image URL from
 * the first release entry's image path and saves that image to filmhouse/menu.jpg on external
 * storage. It then rescales the saved file to the requested width and writes it back. All state is
 * static, and default_image records whether any step failed.
 */
package com.renvovik.cinesa.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;
import com.renvovik.cinesa.model.billboard.Billboard;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class MenuImage
{
    private static final String URL = "http://www.filmhouse.example/MovilCWV2/?accion=peliculas";
    private static final Gson gson = new Gson();
    private static Billboard billboard;
    /**
     * Set to false only when both the download and the rescale succeed; every failure path sets it
     * to true.
     */
    private static boolean default_image = false;

    public static void download (final int width, final int height)
    {
    	try
    	{
    		// A null reader, an empty parse result or a missing entry throws here and lands in the
    		// catch below.
    		billboard = gson.fromJson(getJSONData(URL), Billboard.class);
	        String img_url = "http://www.filmhouse.example/" + billboard.getFirstReleaseEntry().getImagespath() + "/cartelera_full.jpg";
	        		
	    	// Order matters: reconfigureFile reads the file that fetchFile writes.
	    	if (fetchFile (img_url))
	    	{
	    		if (reconfigureFile (width, height) == true)
	    			default_image = false;
	    		
	    		else
					default_image = true;	    		
	    	}
	    	
	    	else
	    		default_image = true;
    	}
    	
    	catch (Exception e)
    	{
    		default_image = true;
    	}
    }
    	
	/**
	 * Returns a reader over the response body, or null after logging if the request fails.
	 */
	private static Reader getJSONData (final String url)
    {
        final DefaultHttpClient httpClient = new DefaultHttpClient();
        final HttpGet method;
        InputStreamReader json_file;
        
        try
        {
            final URI uri = new URI(url);
            method = new HttpGet(uri);
            final HttpResponse response = httpClient.execute(method);
            final InputStream data = response.getEntity().getContent();
            json_file = new InputStreamReader(data);
        }
        
        catch (final Exception e)
        {
            Log.e("Filmhouse", "Error reading JSON, Webservice issues");
            json_file = null;
        }
        
		return json_file;
    }
		
    private static boolean fetchFile (final String url)
    {
    	try // Download images
    	{
        	URL image_url = new URL (url);
        	File menu_file = new File (Environment.getExternalStorageDirectory(), "/filmhouse/menu.jpg");
            
        	HttpURLConnection conection = (HttpURLConnection) image_url.openConnection();
            InputStream is = conection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            
            int current = 0;
            // Reads one byte at a time until end of stream (-1), so the whole image is held in
            // memory before anything is written.
            while((current = bis.read()) != -1)
            baf.append((byte) current);
            bis.close();
            conection.disconnect();
			
            // The file is opened only after a full download, so an exception during the transfer
            // leaves any earlier menu.jpg untouched.
            FileOutputStream fos = new FileOutputStream (menu_file);
            fos.write(baf.toByteArray());
            fos.close();

    		return true;
    	}

		catch (Exception e)
		{
			return false;
		}    				    	
    }
    
    private static boolean reconfigureFile (final int width, final int height)
    {
		// Resize images
		File f = new File (Environment.getExternalStorageDirectory(), "/filmhouse/menu.jpg");
		
		// This method has no catch around decoding, so a decode failure that throws propagates to
		// download's catch.
		Bitmap raw_image = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/filmhouse/menu.jpg");
		LoggerManager.Instance().error("H: " + ((height / width) * height));
		Bitmap image = Bitmap.createScaledBitmap (
				raw_image,
				width,
				raw_image.getHeight() * width / raw_image.getWidth(),
				false);
		
		try
		{
			FileOutputStream output_stream = new FileOutputStream (f);
			// Overwrites the downloaded file in place as a JPEG at quality 90.
			image.compress(Bitmap.CompressFormat.JPEG, 90, output_stream);	
			if (output_stream != null)
				output_stream.close();
			
			return true;
		}

		catch (FileNotFoundException fnfe)
		{
			return false;
		}

		catch (IOException ioe)
		{
			return false;
		}
		
		finally
		{
			// Runs whether or not the write succeeded and frees the scaled bitmap's pixels.
			image.recycle();
			System.gc();
		}
    }
}
