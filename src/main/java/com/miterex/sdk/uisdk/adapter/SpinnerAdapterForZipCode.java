/*
 * Backs a country dial-code spinner. The collapsed spinner shows only the code, and each drop-down
 * row shows the name followed by "(+code)". On first construction the two static lists are filled
 * from the cursor that ZipCodeAdapter returns, reading the "nicename" and "phonecode" columns.
 * Every later instance reuses those lists, and the count and items come from them rather than from
 * the string array passed to the superclass.
 */
package com.miterex.sdk.uisdk.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.MiteRexSDKDebug;
import com.miterex.sdk.internal.storage.ZipCodeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapterForZipCode extends ArrayAdapter {
    /**
     * Static and shared by all instances; codeList and nameList are parallel, so index i in one
     * matches index i in the other.
     */
    private static List<CharSequence> codeList = new ArrayList<CharSequence>();
    private static List<CharSequence> nameList = new ArrayList<CharSequence>();

    public SpinnerAdapterForZipCode(Context context, int textViewResourceId) {
        super(context, textViewResourceId, context.getResources().getStringArray(
                R.array.zip_code));
    super.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The database is read only while nameList is empty. If a load throws before adding rows,
        // the next construction tries again.
        if (nameList.size() == 0) {
            nameList.clear();
            codeList.clear();
            ZipCodeAdapter mDbHelper = new ZipCodeAdapter(context);
            try {
                mDbHelper.createDatabase();
                mDbHelper.open();
                Cursor cityNameCursor = mDbHelper.getCodeCursor();
                if (cityNameCursor != null) {
                    cityNameCursor.moveToFirst();
                    while (!cityNameCursor.isAfterLast()) {
                        nameList.add(cityNameCursor.getString(cityNameCursor.getColumnIndex("nicename")));
                        codeList.add(cityNameCursor.getString(cityNameCursor.getColumnIndex("phonecode")));
                        cityNameCursor.moveToNext();
                    }
                    cityNameCursor.close();
                }
            } catch (Exception e) {
                // A failure here is only logged, so the spinner may show zero rows or only the
                // rows read before the error.
                MiteRexSDKDebug.error(this, "Receive error when load zipcode db:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // The helper is closed on both success and failure.
                mDbHelper.close();
            }
        }
    }

    @Override
    public TextView getView(int position, View convertView, ViewGroup parent) {
        final TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(codeList.get(position));
        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        // For example, name "Ghana" with code "233" is shown as "Ghana(+233)".
        v.setText(new StringBuilder(String.valueOf(nameList.get(position))).append(
                "(+").append(String.valueOf(codeList.get(position))).append(")").toString());
        return v;
    }

    /**
     * The count comes from nameList, so the length of the resource array given to the constructor
     * does not decide how many rows appear.
     */
    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the code string, so a caller that reads the selected item gets the dial code
        // rather than the name.
        return codeList.get(position);
    }
}
