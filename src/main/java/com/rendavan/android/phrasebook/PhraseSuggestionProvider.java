package com.rendavan.android.phrasebook;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.rendavan.android.phrasebook.sd.bc.R;

import java.util.Locale;

/**
 * Supplies search suggestions by substring-matching the English phrase array; it is read-only, so
 * every write operation throws.
 */
public class PhraseSuggestionProvider extends ContentProvider {
    public static final Uri searchUri = Uri.parse("content://suggestions.phrasebook.example/search");

	private static final String[] columns = {
  		"_id",
  		SearchManager.SUGGEST_COLUMN_TEXT_1,
  		SearchManager.SUGGEST_COLUMN_TEXT_2, 
  		SearchManager.SUGGEST_COLUMN_INTENT_DATA};

	private static final UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("suggestions.phrasebook.example", SearchManager.SUGGEST_URI_PATH_QUERY, 1);
		// Both the bare suggestion path and the path with a trailing query segment map to code 1,
		// so both are answered.
		uriMatcher.addURI("suggestions.phrasebook.example", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 1);
	}


	public PhraseSuggestionProvider() {
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		switch(uriMatcher.match(uri)){
			case 1: return SearchManager.SUGGEST_MIME_TYPE;
			default: throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
	    switch(uriMatcher.match(uri))
	    {
	    case 1:
	        // The key is lowercased with Locale.US on both sides of the comparison; for example
	        // "hel" matches "Hello".
	        String key = uri.getLastPathSegment().toLowerCase(Locale.US);

	    	MatrixCursor cursor = new MatrixCursor(columns,1); 

	    	for(int i=0;i<getContext().getResources().getStringArray(R.array.english).length;i++) {
	    		// The english and targlang arrays are indexed together, so they must have the same
	    		// length and order.
	    		String tmpenglish = getContext().getResources().getStringArray(R.array.english)[i];
	    		String tmptarglang = getContext().getResources().getStringArray(R.array.targlang)[i];
	    		if(tmpenglish.toLowerCase(Locale.US).contains(key)) {
	    			// The index serves as the row id and as the intent data, which the list
	    			// activity parses back with Integer.valueOf.
	    			String[] df = { Integer.toString(i), tmpenglish , tmptarglang,  Integer.toString(i) };
	    			cursor.addRow(df);
	    		}
	    	}

	        return cursor;  
	    default:
	        throw new IllegalArgumentException("Unknown Uri: " + uri);
	    }
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

}
