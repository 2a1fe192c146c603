/*
 * Dialog fragment that lists countries with their dialling codes. newInstance keeps the OnPick
 * callback in a plain field. onCreateView reads the raw JSON list, turns each Country into a "name
 * +code" row and, on a tap, passes the Country at that position to the callback and dismisses the
 * dialog. Read and parse errors are logged and shown in a toast, and the dialog then lists only
 * the countries read before the error.
 */
package com.nornetia.machine.games.prizeclaw.us.country;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nornetia.machine.games.prizeclaw.us.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists every country with its dialling code, read from res/raw/countries.json (an array of
 * [name, ISO code, dialling code]). Picking one hands it to the OnPick and closes the dialog.
 */
public class CountryPicker extends DialogFragment {

    private static final String TAG = "CountryPicker";
    private OnPick onPick;
    private List<Country> countries;

    public static CountryPicker newInstance(Bundle args, OnPick onPick) {
        CountryPicker picker = new CountryPicker();
        picker.setArguments(args);
        // Set directly on the instance rather than through the arguments Bundle, so only a picker
        // built by newInstance has a callback.
        picker.onPick = onPick;
        return picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.country_picker, container, false);
        getDialog().setTitle(R.string.country_picker_title);
        final Context context = getActivity();
        // The file is read and parsed synchronously each time the view is created, and the result
        // replaces countries.
        countries = readCountries(context, new ExceptionCallback() {
            @Override
            public void onIOException(IOException e) {
                Log.e(TAG, "read countries", e);
                Toast.makeText(context, R.string.country_list_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onJSONException(JSONException e) {
                Log.e(TAG, "parse countries", e);
                Toast.makeText(context, R.string.country_list_error, Toast.LENGTH_SHORT).show();
            }
        });
        List<String> rows = new ArrayList<>();
        for (Country country : countries) {
            // For example, name "France" and code "33" give the row "France  +33".
            rows.add(country.name + "  +" + country.code);
        }
        ListView lv = (ListView) view.findViewById(R.id.country_list);
        lv.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes countries directly because rows was built from it in the
                // same order.
                onPick.onPick(countries.get(position));
                dismiss();
            }
        });
        return view;
    }

    // Reads the shipped list; a failure is reported to the callback and leaves the list as read so far.
    private static List<Country> readCountries(Context context, ExceptionCallback callback) {
        List<Country> list = new ArrayList<>();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.countries);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is appended
            // until then, so the whole file is in memory before parsing starts.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 before JSON parsing.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONArray item = array.getJSONArray(i);
                Country country = new Country();
                country.name = item.getString(0);
                // Index 2 is the dialling code; index 1, the ISO code, is never read.
                country.code = item.getString(2);
                list.add(country);
            }
        } catch (IOException e) {
            callback.onIOException(e);
        } catch (JSONException e) {
            callback.onJSONException(e);
        }
        return list;
    }
}
