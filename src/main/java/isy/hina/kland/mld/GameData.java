/*
 * Loads the shared game data once: four fonts, each on its own 1024x1024 bilinear atlas, and three
 * CSV tables from the assets' data folder. Each table is read twice. readCSVsLines first counts
 * the rows after the header line, then the table's parser fills an array of exactly that size, so
 * a count and its parse must use the same file. The constructor also sets three guest counters to
 * 1. clearReset and gotAttraction read the attraction array and rely on it being filled first.
 */
package isy.hina.kland.mld;

import android.content.res.AssetManager;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class GameData{
	
	/**
	 * The first three fonts share one font file at sizes 22, 24 and 30; font_dp uses a second file
	 * at size 30. All are white and antialiased.
	 */
	public Font font_22, font_24,font_30, font_dp;
	
	public AttractionData[] ad;
	public AreaData[] ard;
	public ItemData[] id;
	
	public int AttrMAX,AreaMax, ItemMax;
	
	public int[] guestCt;
	public boolean intv_guest;

	public GameData(MultiSceneActivity ma){
		ITexture FontTexture22;
		FontTexture22 = new BitmapTextureAtlas(ma.getTextureManager(),1024 , 1024 , TextureOptions.BILINEAR);
		font_22 = FontFactory.createFromAsset(ma.getFontManager(), FontTexture22, ma.getAssets(), "font/nikumaru.otf", 22, true, Color.WHITE);
		font_22.load();
		
		ITexture FontTexture24;
		FontTexture24 = new BitmapTextureAtlas(ma.getTextureManager(),1024 , 1024 , TextureOptions.BILINEAR);
		font_24 = FontFactory.createFromAsset(ma.getFontManager(), FontTexture24, ma.getAssets(), "font/nikumaru.otf", 24, true, Color.WHITE);
		font_24.load();

		ITexture FontTexture30;
		FontTexture30 = new BitmapTextureAtlas(ma.getTextureManager(),1024 , 1024 , TextureOptions.BILINEAR);
		font_30 = FontFactory.createFromAsset(ma.getFontManager(), FontTexture30, ma.getAssets(), "font/nikumaru.otf", 30, true, Color.WHITE);
		font_30.load();
		
		ITexture FontTextureDP;
		FontTextureDP = new BitmapTextureAtlas(ma.getTextureManager(),1024 , 1024 , TextureOptions.BILINEAR);
		font_dp = FontFactory.createFromAsset(ma.getFontManager(), FontTextureDP, ma.getAssets(), "font/fround.otf", 30, true, Color.WHITE);
		font_dp.load();
		
		// Counting must come before each parse, since the parser sizes its array from this value.
		AttrMAX=readCSVsLines(ma, "attractionData");
		readAttractionCSV(ma);
		
		AreaMax = readCSVsLines(ma, "areaData");
		readAreaCSV(ma);
		
		ItemMax = readCSVsLines(ma, "itemdata");
		readItemCSV(ma);
		
		// Three counters, each starting at 1.
		guestCt = new int[3];
		for(int i=0;i<3;i++)guestCt[i]=1;
		intv_guest = false;
	}
	
	/**
	 * Clears ownership, counts and auto flags of every attraction, then grants the first one, so
	 * it requires at least one attraction row.
	 */
	public void clearReset() {
		for(int i=0;i<AttrMAX;i++){
			ad[i].isGet = false;
			ad[i].count =0;
			ad[i].isAuto = false;
			ad[i].getAuto = false;
		}
		ad[0].isGet = true;
	}

	public boolean update(MultiSceneActivity ma) {
		
		return false;
	}

	public void readAttractionCSV(MultiSceneActivity ma){
		ad =new AttractionData[AttrMAX];
		final AssetManager as = ma.getResources().getAssets();
		try {
			// Rows are a name, five long values, an info text and a plus text; "@n" in either text
			// becomes a newline. StringTokenizer skips empty fields, so an empty column shifts the
			// ones after it. A row with too few fields throws NoSuchElementException, which the
			// IOException catch doesn't handle.
			final InputStream stream_in = as.open("data/attractionData.csv");
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
			String line;
			int cc=0;
			boolean skipOne =true;
			while((line = br.readLine())!=null){
				// The first line is a header and is skipped.
				if(skipOne){
					skipOne = false;
					continue;
				}
				final StringTokenizer st = new StringTokenizer(line,",");
				
				final String pname = st.nextToken();
				final long[] numbers = new long[5];
				for(int i =0;i<numbers.length;i++){
					numbers[i] = Long.parseLong(st.nextToken());
				}
				String pinfo = st.nextToken();
				pinfo = pinfo.replaceAll("@n", "\n");
				String pplus = st.nextToken();
				pplus = pplus.replaceAll("@n", "\n");
				
				ad[cc]=new AttractionData(pname,numbers,pinfo,pplus);
				cc++;
			}
			br.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	public void readAreaCSV(MultiSceneActivity ma){
		ard= new AreaData[AreaMax];
		final AssetManager as = ma.getResources().getAssets();
		try {
			final InputStream stream_in = as.open("data/areaData.csv");
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
			String line;
			int cc=0;
			boolean skipOne =true;
			while((line = br.readLine())!=null){
				if(skipOne){
					skipOne = false;
					continue;
				}
				final StringTokenizer st = new StringTokenizer(line,",");
				
				final String pname = st.nextToken();
				int[] se = new int[2];
				// Row layout: a name, two ints, a long price and an int guest value.
				se[0] = Integer.parseInt(st.nextToken());
				se[1] = Integer.parseInt(st.nextToken());
				long pprice = Long.parseLong(st.nextToken());
				int pguest =Integer.parseInt(st.nextToken());
				ard[cc]=new AreaData(pname,se,pprice,pguest);
				cc++;
			}
			br.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
		private void readItemCSV(MultiSceneActivity ma) {
		id = new ItemData[ItemMax];
		final AssetManager as = ma.getResources().getAssets();
		try {
			final InputStream stream_in = as.open("data/itemdata.csv");
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
			String line;
			int cc=0;
			boolean skipOne =true;
			while((line = br.readLine())!=null){
				if(skipOne){
					skipOne = false;
					continue;
				}
				final StringTokenizer st = new StringTokenizer(line,",");
				
				final String pname = st.nextToken();
				final int[] pint = new int[2];
				pint[0] = Integer.parseInt(st.nextToken());
				pint[1] = Integer.parseInt(st.nextToken());
				String pinfo = st.nextToken();
				pinfo = pinfo.replaceAll("@n", "\n");
				// The placeholders take the row's two numbers: with values 3 and 10, "@t to @s"
				// becomes "3 to 10". replaceAll treats each pattern as a regex, and these plain
				// two-character tokens match literally.
				pinfo = pinfo.replaceAll("@t", ""+pint[0]);
				pinfo = pinfo.replaceAll("@s", ""+pint[1]);
				
				id[cc]=new ItemData(pname,pint,pinfo);
				cc++;
			}
			br.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		
	}


	/**
	 * Counts every line after the first, blank lines included. On an IOException, such as a
	 * missing file, it prints the trace and returns the count so far, which is 0 if the file
	 * couldn't be opened.
	 */
	public int readCSVsLines(MultiSceneActivity ma, String csvname){
		int n=0;
		final AssetManager as = ma.getResources().getAssets();
		try {
			final InputStream stream_in = as.open("data/"+csvname+".csv");
			BufferedReader br = null;
			br = new BufferedReader(new InputStreamReader(stream_in, "UTF-8"));
			String line;
			boolean skipOne =true;
			while((line = br.readLine())!=null){
				if(skipOne){
					skipOne=false;
					continue;
				}
				n++;
			}
			br.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return n;
	}

	/**
	 * Counts attractions whose isGet is set; right after clearReset this is 1.
	 */
	public int gotAttraction(){
		int n=0;
		for(int i=0;i<AttrMAX;i++){
			if(ad[i].isGet){
				n++;
			}
		}
		return n;
	}

}
