/*
 * Shows commodity prices for one stored date. It posts a form to a remote price service, cuts the
 * returned HTML table apart with string splits, and feeds name and price pairs to a RecyclerView.
 * onCreate reads the "date" preference, shows it reordered by formatDate, builds a blocking
 * progress dialog and starts the request. The response listener parses rows into komoditasPangan
 * and installs a fresh CommodityAdapter, while either listener closes the dialog. The same date
 * string is sent both as stored and as reordered.
 */
package com.prineria.mcity.kotamagelang;

import com.android.volley.Request;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.VolleyError;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.CommodityAdapter;
import unnamed.CommodityRow;

public class HargaKomoditasActivity extends AppCompatActivity {

	private CommodityAdapter adapter;
	/**
	 * Rows parsed from the response, each a commodity name and its price. The list is only ever
	 * appended to.
	 */
	private List<CommodityRow> komoditasPangan;

	private TextView tanggalUpdateTerakhir;
	private RecyclerView rv;
	private ProgressDialog progDialog;

	private String date;

	private StringRequest komoditasRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harga_komoditas);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Harga Komoditas Kota Magelang");

		komoditasPangan = new ArrayList<CommodityRow>();

		// Read once here and used by both the header text and the request parameters, so it must
		// be a dash-separated string of at least three parts or formatDate throws.
		date = AppUtils.loadStringPref(this, "date");

		tanggalUpdateTerakhir = (TextView) findViewById(R.id.txt_tanggal_update_terakhir);
		rv = (RecyclerView) findViewById(R.id.rv_komoditas);

		rv.setHasFixedSize(true);
		rv.setLayoutManager(new LinearLayoutManager(this));

		progDialog = new ProgressDialog(HargaKomoditasActivity.this);
		// Not cancellable, so the screen stays blocked until one of the two listeners dismisses
		// it.
		progDialog.setCancelable(false);
		progDialog.setMessage("Sedang Memroses Data....");

		tanggalUpdateTerakhir.setText(formatDate(date));

		String urlDaftarKomoditas = "http://hargajateng.org/get_harian/";
		fetchKomoditasPangan(urlDaftarKomoditas);

	}

	private void fetchKomoditasPangan(String url) {

		// 1 = POST
		StringRequest gcmReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				parseHtml(result);
			}

			public void parseHtml(final String stringHtml) {
				AppUtils.logDebug("HargaKomoditas", "stringHtml : "+stringHtml);
				progDialog.dismiss();

				// Split Table Per komoditi jenis
				String[] splitTable = stringHtml.split("</style>");

				// Index 0 is whatever comes before the first closing style tag, so parsing starts
				// at 1.
				for (int siz = 1; siz < splitTable.length; siz++) {
					// Split Per Komoditi jenis
					String[] splitTag = splitTable[siz].split("</tr>");

					// Index 0 of each table chunk is the part before the first closing row tag, so
					// it is skipped.
					for (int j = 1; j < splitTag.length; j++) {

						// Split Per Komoditi
						String[] splitTagTwo = splitTag[j].split("<td>");

						Log.d("Harga", "splitRowContent: "+ splitTag[j]);

						// Cells are taken in pairs: k is the name cell and k+1 the price cell, and
						// the bound length - 1 keeps k+1 inside the array while dropping an
						// unpaired trailing piece. For a row that splits into ["<tr><td
						// class='ranked-name'>X</td>", "Y</td>"], k=0 yields name X and price Y,
						// then k=2 ends the loop.
						for (int k = 0; k < splitTagTwo.length - 1; k=k+2) {
							Html.fromHtml(splitTagTwo[k]).toString();

							CommodityRow dataA = new CommodityRow();

							// Strips the leading row and cell markup, the header close and the
							// cell close, leaving only the name text.
							String s1 = splitTagTwo[k].replaceAll("<tr><td class='ranked-name'>", "");
							String s2 = s1.replaceAll("</thead><tbody>", "");
							String s3 = s2.replaceAll("</td>", "");

							dataA.setName(s3);

							String s4 = splitTagTwo[k+1].replaceAll("</td>", "");

							dataA.setPrice(s4);

							Log.d("Harga", "ClearContent: "+dataA.getName()+" "+dataA.getPrice());

							komoditasPangan.add(dataA);
						}
					}
				}

				// Builds a new adapter over the same list on each response; because the list is
				// never cleared, a second response would append its rows after the first.
				adapter = new CommodityAdapter(komoditasPangan, HargaKomoditasActivity.this);
				rv.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError e) {
				AppUtils.logDebug("HargaKomoditas", "errorRequest : "+e);
				AppUtils.showErrorToast(HargaKomoditasActivity.this, e);
				progDialog.dismiss();
			}
		}) {

			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				// in_komoditi[] is sent once per commodity, so every put is kept as its own entry
				final Set<Map.Entry<String, String>> entries = new LinkedHashSet<Map.Entry<String, String>>();
				Map<String, String> params = new AbstractMap<String, String>() {
					@Override
					public String put(String key, String value) {
						entries.add(new SimpleEntry<String, String>(key, value));
						return null;
					}

					@Override
					public Set<Entry<String, String>> entrySet() {
						return entries;
					}
				};
				params.put("jenis_data", "1");
				params.put("all_komoditi", "1");
				params.put("in_komoditi[]", "1");
				params.put("in_komoditi[]", "2");
				params.put("in_komoditi[]", "4");
				params.put("in_komoditi[]", "7");
				params.put("in_komoditi[]", "6");
				params.put("in_komoditi[]", "8");
				params.put("in_komoditi[]", "9");
				params.put("in_komoditi[]", "10");
				params.put("in_komoditi[]", "11");
				params.put("in_komoditi[]", "12");
				params.put("in_komoditi[]", "15");
				params.put("in_komoditi[]", "16");
				params.put("in_komoditi[]", "13");
				params.put("in_komoditi[]", "14");
				params.put("in_komoditi[]", "17");
				params.put("in_komoditi[]", "20");
				params.put("in_komoditi[]", "22");
				params.put("in_komoditi[]", "21");
				params.put("in_komoditi[]", "25");
				params.put("in_komoditi[]", "24");
				params.put("in_komoditi[]", "26");
				params.put("in_komoditi[]", "27");
				params.put("in_komoditi[]", "28");
				params.put("in_komoditi[]", "53");
				params.put("in_komoditi[]", "29");
				params.put("in_komoditi[]", "30");
				params.put("in_komoditi[]", "19");
				params.put("in_komoditi[]", "18");
				params.put("in_komoditi[]", "23");
				params.put("in_komoditi[]", "32");
				params.put("in_komoditi[]", "31");
				params.put("in_komoditi[]", "33");
				params.put("in_komoditi[]", "34");
				params.put("in_komoditi[]", "35");
				params.put("in_komoditi[]", "36");
				params.put("in_komoditi[]", "37");
				params.put("in_kabupaten", "30");
				params.put("all_pasar", "1");
				params.put("in_pasar", "99");
				params.put("date_start",formatDate(date));
				params.put("date_start_submit", date);
				params.put("date_end", formatDate(date));
				params.put("date_end_submit", date);

				return params;
			}

		};

		// Queued under the tag "HARGAPANGAN"; the dialog is shown right after queuing and the
		// listeners run later, so dismiss comes after show.
		komoditasRequest = gcmReq;
		BaseApplication.getInstance().addToRequestQueue(gcmReq, "HARGAPANGAN");

		progDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (komoditasRequest != null) {
			komoditasRequest.cancel();
		}
		if (progDialog != null && progDialog.isShowing()) {
			progDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		// Only the home button is consumed here; other items go to the superclass.
		return true;
	}

	/**
	 * Reverses the order of the first three dash-separated parts, e.g. "A-B-C" becomes "C-B-A".
	 * Parts after the third are dropped, fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a null argument throws NullPointerException.
	 */
	public String formatDate(String date){
		String split[] = date.split("-");
		String reformat = split[2]+"-"+split[1]+"-"+split[0];

		return reformat;
	}
}
