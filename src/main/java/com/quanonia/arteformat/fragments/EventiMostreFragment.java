/*
 * Lists events from the data facade under four radio tabs: running today, running today and
 * closing soon, starting later, and running on a date picked in a dialog. buildEventLists splits
 * the facade list into the first three lists and resets currList to today's events. Each change of
 * currList goes to the adapter and, through showEventiOnMap, to the map as POIs, which also
 * refills the shared events list. The click handler reads that events list by position. The lists
 * are rebuilt when a local update broadcast arrives or when the handler gets a message after a
 * manual update check.
 */
package com.quanonia.arteformat.fragments;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.EventiMostreAdapter;
import com.quanonia.arteformat.beans.AbstractPoi;
import com.quanonia.arteformat.beans.EventoJB;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.enums.UpdateTask;
import com.quanonia.arteformat.utils.FirstLevel;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

public class EventiMostreFragment extends AbstractContainerFragment implements FirstLevel{
	
	private ListView list;
	private View oggiBtn;
	private View inChiusuraBtn;
	private View prossimamenteBtn;
	private View scegliBtn;
	private EventiMostreAdapter adapter;
	private RadioGroup rGroup;
	private List<EventoJB> eventiOggi;
	private List<EventoJB> eventiInChiusura;
	private List<EventoJB> eventiProssimamente;
	private List<EventoJB> currList;
	/**
	 * The checked button's index among the radio group's children, sent to the adapter with every
	 * dataset.
	 */
	private int currentCheckedIndex;
	private String title;
	
	@Override
	@SuppressWarnings("deprecation")
	protected void configureContainer() {
		View v = View.inflate(getActivity(), R.layout.component_selector_listview, root);
		list = (ListView)v.findViewById(R.id.list);
		rGroup = (RadioGroup)v.findViewById(R.id.radio);
		oggiBtn = v.findViewById(R.id.oggi);
		inChiusuraBtn = v.findViewById(R.id.inChiusura);
		prossimamenteBtn = v.findViewById(R.id.presto);
		scegliBtn = v.findViewById(R.id.scegli);
		// df must be set before buildEventLists and the listeners use it.
		df = DataFacade.getInstance();
		
		rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				boolean update = true;
				int radioButtonID = group.getCheckedRadioButtonId();
				View radioButton = group.findViewById(radioButtonID);
				int idx = group.indexOfChild(radioButton);
				
				currentCheckedIndex = idx;
				
				if (checkedId == oggiBtn.getId()) {
					currList = eventiOggi;
				}
				else if (checkedId == inChiusuraBtn.getId()) {
					currList = eventiInChiusura;					
				}
				
				else if (checkedId == prossimamenteBtn.getId()) {
					currList = eventiProssimamente;
				}
				else if (checkedId == scegliBtn.getId()) {
					// The picker opens on tomorrow's date.
					Calendar tomorrow = new GregorianCalendar(); // tomorrow
					tomorrow.add(Calendar.DATE, 1);
					DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// This calendar is at midnight, and DatePicker's month is zero-based,
							// as GregorianCalendar expects.
							Calendar daySelected = new GregorianCalendar(year, monthOfYear, dayOfMonth);
							currList = new ArrayList<EventoJB>();
							List<EventoJB> baseList = df.getEventiList();
							if (null != baseList) {
								for (EventoJB eventoJB : baseList) {
									// If the event dates parse to midnight, an event from the 3rd
									// to the 5th matches picks of the 3rd, 4th and 5th.
									Calendar currEventoDataInizio = Tools.createDateFromString(eventoJB.dataInizio);
									Calendar currEventoDataFine = Tools.createDateFromString(eventoJB.dataFine);
									// The first and the last day count, as days of the event.
									if (!daySelected.before(currEventoDataInizio) && !daySelected.after(currEventoDataFine))
										currList.add(eventoJB);
								}
							}
							// For this tab the adapter is refreshed only here, once a date is
							// chosen.
							adapter.updateDataset(currList, currentCheckedIndex);
							showEventiOnMap();
						}
					}, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
					dialog.show();
					// Skips the adapter refresh below, but showEventiOnMap still runs with the
					// previous currList until a date is set.
					update = false;
				}
				else {
					// For an unknown id a trace message is shown and the current list is refreshed
					// unchanged.
					Tools.traceUI(getActivity().getApplicationContext(), "Selezione non valida #"+checkedId);
				}
				
				if (update) adapter.updateDataset(currList, currentCheckedIndex);
				showEventiOnMap();
			}
		});
		// Must run before the adapter is built so that currList holds today's events.
		buildEventLists();
		
		adapter = new EventiMostreAdapter(getActivity(), currList, false);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DetailFragment f = new DetailFragment();
				Bundle b = new Bundle();
				// These fallbacks apply if configureNavBar has not set values: the seventh main
				// menu entry and red.
				if (null == title) title = getResources().getStringArray(R.array.arte_main_menu)[6];
				b.putString("SECTION_TITLE_KEY", title);
				if (colorId == 0) colorId = getResources().getColor(R.color.red);
				b.putInt("COLOR_RESID_KEY", colorId);
				// The click reads currList and events at the same position. Their indexes match
				// because every change of currList is followed by showEventiOnMap.
				b.putSerializable("POI_KEY", currList.get(position));
				f.setArguments(b);
				openNextFragment(f);
				
				Intent intent = new Intent("kMapPoisNotification");
				intent.putExtra("poi", events.get(position));
				intent.putExtra("pois", events);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
		});
		
		// On outside data updates the lists are rebuilt and today's events are shown, while this
		// view lasts.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
		new IntentFilter("EVENTI_UPDATED_NOTIFICATION"));
	}

	/**
	 * Rebuilding resets currList to today's events while currentCheckedIndex keeps the checked
	 * tab's index.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			buildEventLists();
			adapter.updateDataset(currList, currentCheckedIndex);
		}
	};

	@Override
	public void onDestroyView() {
		// Pairs with the registration in configureContainer.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}
	
	/**
	 * Set in configureNavBar from the hex "color" argument; 0 triggers the red fallback on click.
	 */
	private int colorId;
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar() {
		Bundle b = getArguments();
		title = b.getString("title");
		// Same conversion as elsewhere: the 0x prefix is replaced with # so Color.parseColor
		// accepts it.
		colorId = Color.parseColor(b.getString("color").replace("0x", "#"));
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		setSectionTitle(title);
		setLineColor(colorId);
		
		// The refresh icon reuses the mapIcon view and is visible only when APPOFFLINE is true.
		boolean appoffline = getResources().getBoolean(R.bool.APPOFFLINE); 
		
		aggiorna = ((ImageView)navBar.findViewById(R.id.mapIcon)); 
		aggiorna.setVisibility(appoffline ? View.VISIBLE : View.GONE);
		aggiorna.setImageResource(R.drawable.aggiornamento_calendario);
		aggiorna.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The facade checks for an EVENTI update and reports back through handler.
				df.checkUpdate(getActivity(), UpdateTask.EVENTI, handler, true);
			}
		});
	}
	
	private ImageView aggiorna;
	private DataFacade df;
	private ArrayList<AbstractPoi> events = new ArrayList<AbstractPoi>(); 
	
	/**
	 * Every message rebuilds the lists, whatever it contains.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			buildEventLists();
			adapter.updateDataset(currList, currentCheckedIndex);
		}
	};
	
	private void buildEventLists() {
		List<EventoJB> baseList = df.getEventiList();
		eventiOggi = new ArrayList<EventoJB>();
		eventiInChiusura = new ArrayList<EventoJB>();
		eventiProssimamente = new ArrayList<EventoJB>();
		
		// today carries the current time of day, not midnight.
		Calendar today = GregorianCalendar.getInstance();
		Calendar thresholdDate = GregorianCalendar.getInstance();
		// Fifteen days from now at the same time of day.
		thresholdDate.add(Calendar.DAY_OF_MONTH, 15);
		
		Calendar rangeComingSoon = Calendar.getInstance();
		rangeComingSoon.add(Calendar.DAY_OF_MONTH, 16);
		
		if (null != baseList) {
			for (EventoJB eventoJB : baseList) {
				Calendar currEventoDataInizio = Tools.createDateFromString(eventoJB.dataInizio);
				Calendar currEventoDataFine = Tools.createDateFromString(eventoJB.dataFine);
				// The end moves one day forward so the last day counts in full: if the 10th parses
				// to midnight, it becomes the 11th, and noon on the 10th is still running.
				currEventoDataFine.add(Calendar.DAY_OF_MONTH, 1);
				
				// Both bounds are strict, so an event counts as running only after its start
				// instant.
				if (today.after(currEventoDataInizio) && today.before(currEventoDataFine)) {
					eventiOggi.add(eventoJB);
					// The shifted end falls before now plus 16 days, so the event ends within
					// about the next 15 days; one ending in 20 days is not added.
					if (rangeComingSoon.after(currEventoDataFine)) {
						eventiInChiusura.add(eventoJB);
					}
				} else if (currEventoDataInizio.after(thresholdDate)) {
					eventiProssimamente.add(eventoJB);
				}
				
			}
		}
		
		// Only the coming-soon list is sorted, by ascending start date; the others keep the
		// facade's order.
		Collections.sort(eventiProssimamente, new Comparator<EventoJB>() {
			@Override
			public int compare(EventoJB lhs, EventoJB rhs) {
				GregorianCalendar dataInizio1 = Tools.createDateFromString(lhs.dataInizio);
				GregorianCalendar dataInizio2 = Tools.createDateFromString(rhs.dataInizio);
				return dataInizio1.compareTo(dataInizio2);
			}
		});
		
		// currList always returns to today's events here, whichever tab is checked.
		currList = eventiOggi;
		showEventiOnMap();
	}
	
	private void showEventiOnMap() {
		// Cleared and refilled in currList order so that each index matches the same position in
		// currList for the click handler.
		events.clear();
		for (EventoJB eventoJB : currList) {
			// Each event id is resolved to its POI through the facade.
			events.add(df.getPoiFromID(eventoJB.eventoID));
		}
		
		Intent intent = new Intent("kMapPoisNotification");
		intent.putExtra("pois", events);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
}
