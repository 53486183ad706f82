/*
 * Builds a screen where the user picks a departure time at one stop of one line and direction,
 * then opens the itinerary for that time. The stop and line must be set through the setters before
 * configureContainer runs; the direction may stay null. configureContainer wires the views,
 * broadcasts the stop and starts LoadPickerDataTask, which queries the database off the UI thread
 * and then, in reloadPickerData, filters, selects and sorts the times shown on the wheel. Changing
 * direction or the hour filter reruns the same task, and a tap on the view button reads the wheel
 * index stored by the change listener against filteredResult.
 */
package com.quanonia.arteformat.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.beans.OrarioFermataBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class OrariItinerarioSetupFragment extends AbstractContainerFragment {
	
	private TextView fermata;
	private TextView title;
	private TextView destinazione;
	private TextView impostazioneOrario;
	private TextView impostazioneOrariLabel;
	private TextView tutteLePartenze;
	private TextView visualizzaBtn;
	private ImageView logoImageView;
	private ImageButton imageButton;
	private Button lineaButton;
	/**
	 * Raw times from the last query; LoadPickerDataTask replaces the whole list in the background
	 * and reads it back on the UI thread.
	 */
	private ArrayList<OrarioFermataBean> result;
	/**
	 * Times shown on the wheel, after the hour filter and sorting; orarioSelectedIndex indexes
	 * into this list.
	 */
	private ArrayList<OrarioFermataBean> filteredResult;
	private OrariWheelAdapter adapter;
	private OrariApprodoBean selectedApprodo;
	private OrariLineeBean selectedLinea;
	private String selectedVerso;
	/**
	 * Acts only as a guard for updateDirezioneLabel; it stays null until a load picks a time, so
	 * the direction label starts empty.
	 */
	private String selectedOrario;
	private int currentHour;
	private int currentMinute;
	/**
	 * Lowest hour kept by the filter; it starts at 0, which keeps every time after fixOrario's
	 * wrap, and openDialog sets it.
	 */
	private int filterHour;
	private WheelView orari;
	protected int colorId = R.color.gray_tabbar;
	/**
	 * Kept current by the wheel's change listener and read only when the view button is tapped.
	 */
	private int orarioSelectedIndex;
	/**
	 * Set after one automatic direction flip for an empty result, so two empty directions don't
	 * flip back and forth forever.
	 */
	private boolean versoFlipped;
	
	@Override
	protected void configureContainer() {

        FontManager fm = FontManager.getInstance(getActivity().getApplicationContext());

		// The layout is attached before the null checks, so it is inflated even when the method
		// returns early.
		View v = View.inflate(getActivity(), R.layout.component_orari_dettagli_linea, root);
		
		if(selectedApprodo==null){
			Log.e(getClass().getName(), "selectedApprodo is null!!!");
			return;
		}
		if(selectedLinea==null){
			Log.e(getClass().getName(), "selectedLinea is null!!!");
			return;
		}
		
		// A null direction is passed to the queries as it is; changeVerso turns null into "0".
		if(selectedVerso==null){
			Log.w(getClass().getName(), "selectedVerso non valorizzato! uso valore 1...");
		}
		
		// get current date time with Calendar()
		Calendar c = Calendar.getInstance();
		currentHour = c.get(Calendar.HOUR_OF_DAY);
		currentMinute = c.get(Calendar.MINUTE);
		
		fermata = (TextView) v.findViewById(R.id.fermata);
		fermata.setText(String.format("%s %s", getString(R.string.approdo), selectedApprodo.descrizione));
		
		destinazione = (TextView) v.findViewById(R.id.destinazione);
		// On the first call selectedOrario is still null, so this only clears the label;
		// reloadPickerData fills it later.
		updateDirezioneLabel();
		
		impostazioneOrariLabel = (TextView) v.findViewById(R.id.impostazioneOrario);
		int type = c.get(Calendar.DAY_OF_WEEK);
		// Sunday is the only day labelled as festivo.
		impostazioneOrariLabel.setText(Calendar.SUNDAY==type?R.string.Festivo:R.string.Feriale);
 		
		View header = v.findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(colorId));
		title = (TextView) header.findViewById(R.id.title);
		title.setText(String.format("%s %s", getString(R.string.linea), selectedLinea.name));
		
		try {
			// The view is looked up before the icon, so logoImageView is set for the listener
			// below even when the icon lookup throws.
			logoImageView = (ImageView) header.findViewById(R.id.logo);
			String iconName = DataFacade.getInstance().getIconNameFromLineaName(selectedLinea.name);
			logoImageView.setImageResource(Tools.getResId(iconName));			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		lineaButton = (Button) header.findViewById(R.id.linea);
		lineaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				changeVerso(view);
			}
		});
		
		tutteLePartenze = (TextView) v.findViewById(R.id.tutteLePartenze);
		// Reassigns the field to another view; the day text set above stays on the first view.
		impostazioneOrariLabel = (TextView) v.findViewById(R.id.impostazioneOrarioLbl);
		
		View dialog = v.findViewById(R.id.dialog);
 		orari = (WheelView) dialog.findViewById(R.id.orari);
		impostazioneOrario = (TextView) dialog.findViewById(R.id.impostazioneOrario);
		visualizzaBtn = (TextView) dialog.findViewById(R.id.visualizzaBtn);
		visualizzaBtn.setBackgroundColor(getResources().getColor(R.color.light_gray));
		imageButton = (ImageButton) dialog.findViewById(R.id.dialogButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				openDialog(view);
			}
		});
		
		tutteLePartenze.setTypeface(fm.getTypeFace(FontManager.FontType.FRANCOIS_ONE));
		
		logoImageView.setOnClickListener(clickListener);
		visualizzaBtn.setOnClickListener(clickListener);
		
		result = new ArrayList<OrarioFermataBean>();
		filteredResult = new ArrayList<OrarioFermataBean>();
		// The wheel starts with an empty adapter; reloadPickerData replaces it once the query
		// returns.
		adapter = new OrariWheelAdapter(getActivity(), result.toArray(new OrarioFermataBean[result.size()]));
		
		int padding = getResources().getDimensionPixelSize(R.dimen.orari_wheel_padding);
		int textSize = getResources().getDimensionPixelSize(R.dimen.orari_wheel_textsize);
		adapter.setTextPadding(0, padding, 0, padding);
		adapter.setTextSize(textSize);
		orari.setViewAdapter(adapter);
		orari.addChangingListener(new OnWheelChangedListener() {
		
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				orarioSelectedIndex = newValue;
				Tools.trace("#New index is: " + newValue);
			}
		});
		
		new LoadPickerDataTask().execute();
		
		
		// Tells any local receiver registered for this action which stop is being shown.
		Intent intent = new Intent("kMapApprodoNotification");
        intent.putExtra("MAP_INTENT_EXTRA_APPRODO", selectedApprodo);
        LocalBroadcastManager.getInstance(this.getActivity()).sendBroadcast(intent);
	}
	

	/**
	 * The query uses the line, the stop and the direction; for a circular line the destination is
	 * the last stop and the direction button is hidden, otherwise it is the stop after this one.
	 * For example, posizione 2 in a list of 5 shows entry 3, while posizione 4 asks for entry 5,
	 * throws and falls back to entry 4.
	 */
	private void updateDirezioneLabel() {
		destinazione.setText("");
		if(selectedOrario==null){
			Log.w(getClass().getName(), "non posso aggiornare la direzione senza aver selezionato un orario");
			return;
		}
		DBFacade.TappeResult local = DBFacade.getInstance().searchDirezioniWith(
				this.selectedLinea.name,
				selectedApprodo.codice_approdo_csn,
				selectedVerso);
		
		try {
			boolean circolare = DBFacade.getInstance().isLineaCircolare(local);
			lineaButton.setVisibility(circolare?View.INVISIBLE:View.VISIBLE);
			
			HashMap<String, Object> direzione;
			try {
				if(circolare){
					direzione = local.result.get(local.result.size()-1);
				} else {
					direzione = local.result.get(local.posizione + 1);
				}
			} catch (Exception e) {
				direzione = local.result.get(local.result.size()-1);
			}
			destinazione.setText(String.format("%s %s", getString(R.string.direzione), direzione.get("descrizione")));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer) {
		return View.inflate(getActivity().getApplicationContext(), R.layout.component_navbar_sections, navBarContainer);
	}
	
	@Override
	protected void configureNavBar() {
		sectionTitle = ((TextView)navBar.findViewById(R.id.title));
		// The section title is the fourth entry of the main menu array, in upper case.
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3].toUpperCase());
		setLineColor(getResources().getColor(colorId));
	}
	
    /**
     * Each run shows a non-cancelable progress dialog, queries the times in the background, then
     * rebuilds the wheel on the UI thread.
     */
    private class LoadPickerDataTask extends AsyncTask<Void, Void, Boolean> {
           
            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                    try {
                            // The dialog field belongs to this task instance, so on a fresh task
                            // this check finds nothing to dismiss.
                            if(dialog!=null && dialog.isShowing()){
                                    dialog.dismiss();
                                    dialog = null;
                            }
                            dialog = new ProgressDialog(getActivity());
                            dialog.setMessage(getString(R.string.loading));
                            dialog.setCancelable(false);
                            dialog.show();
                    } catch (Exception ex) {
                            ex.printStackTrace();
                    }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                    try {
                            if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog = null;
                            }
                    } catch (Exception ex) {
                            ex.printStackTrace();
                    }
					// Runs even when dismissing the dialog threw, so the wheel is still rebuilt.
					reloadPickerData();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
            	// the first stop of the line also filters by stop_sequence
            	if(Integer.valueOf(selectedApprodo.stop_sequence)==1){
	        		result = DBFacade.getInstance().searchOrariWith(
	        				selectedLinea.name,
	        				selectedApprodo.codice_approdo_csn,
	        				selectedVerso, 
	        				selectedApprodo.stop_sequence);
                    }else{
	            		result = DBFacade.getInstance().searchOrariWith(
	            			selectedLinea.name,
							selectedApprodo.codice_approdo_csn,
							selectedVerso);
                    }
            	
                    // The query result travels through the shared field result, not through this
                    // return value.
                    return true;
			}

           private void reloadPickerData() {
				// An empty result for this direction shows the message and flips the direction
				// once; when the other direction is empty too, the direction stays.
				if(result.size()==0){

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("")
					.setMessage(R.string.orari_dialog_wrong_side_message)
					.setNegativeButton(R.string.ok, null);
					
					builder.create().show(); 
					// changeVerso starts a new task; if that one is empty too, versoFlipped is
					// already true and the direction stays.
					if(!versoFlipped){
						versoFlipped = true;
						changeVerso(null);
					}
					
				} else {
					// Cleared on any non-empty load, so a later empty direction can flip once
					// again.
					versoFlipped = false;
					filteredResult.clear();
					// reset list
					String foundCurrentHour = null;
				   
					int currentHourFirstIndex = -1;
					for(int i=0; i<result.size();i++) {
						OrarioFermataBean orario = result.get(i);
						String orario_part = orario.orario_part;
						
						// orario_part is rewritten as "H:MM" before splitting, for example
						// "143000" becomes "14:30".
						orario_part = fixOrario(orario_part);
						String[] tokens = orario_part.split("\\:");
						if(tokens.length==2){
							String ora = tokens[0];
							String minuti = tokens[1];
							
							int oraInt = Integer.parseInt(ora);
							int minutiInt = Integer.parseInt(minuti);
							
							if(oraInt>=filterHour){
								filteredResult.add(orario);
							}
							
							// Only the first departure in the current hour at or after the current
							// minute is recorded, at its position on the filtered wheel.
							if(foundCurrentHour==null){
								if(oraInt==currentHour&&minutiInt>=currentMinute){
									foundCurrentHour = orario_part;
									currentHourFirstIndex = filteredResult.indexOf(orario);
								}
							}
						} else if(tokens.length==1) {
							Log.w(getClass().getName(), String.format("Escluso orario con orario_part: %s", orario_part));
						}
					}
					
					// This is where the direction label is first filled; without a current-hour
					// match selectedOrario is set below, but the label is not refreshed.
					if(foundCurrentHour!=null) {
						selectedOrario = foundCurrentHour;
						updateDirezioneLabel();
					}
					
					adapter = new OrariWheelAdapter(getActivity(), filteredResult.toArray(new OrarioFermataBean[filteredResult.size()]));
					orari.setViewAdapter(adapter);
					
					// The index was taken from the unsorted filtered list, before the sort below.
					if(currentHourFirstIndex>-1){
						try {
							orari.setCurrentItem(currentHourFirstIndex);
							selectedOrario = filteredResult.get(currentHourFirstIndex).orario_part;
						} catch (Exception ex) {
							Log.w(getClass().getName(), ex.toString());
						}
					} else {
						if(filteredResult.size()>0) {
							// With no match in the current hour, the first filtered time becomes
							// the selection; an empty filtered list leaves the previous value.
							selectedOrario = filteredResult.get(0).orario_part;
						}
					}
					
					//sorting filtered result
	                ArrayList<OrarioFermataBean> copyFilteredData = new ArrayList<OrarioFermataBean>();
	                for (OrarioFermataBean temp : filteredResult) {
	                    // correct_orario is filled on each bean before sorting; the order comes
	                    // from OrarioFermataBean's own comparison.
	                    temp.correct_orario = fixOrario(temp.orario_part);
	
	                    copyFilteredData.add(temp);
	                    Log.d(TAG, temp.correct_orario);
	                }
	                Collections.sort(copyFilteredData);
	                filteredResult = copyFilteredData;
	
	                //update adapter
	                adapter = new OrariWheelAdapter(getActivity(), filteredResult.toArray(new OrarioFermataBean[filteredResult.size()]));
	                // The wheel gets a second adapter here, built from the sorted list that the
	                // view button reads.
	                orari.setViewAdapter(adapter);
				}
			}
            
    }
    
    /**
     * Wheel adapter that shows each bean's time through fixOrario; an index out of range yields
     * null.
     */
    private class OrariWheelAdapter extends ArrayWheelAdapter<OrarioFermataBean> {

		public OrariWheelAdapter(Context applicationContext, OrarioFermataBean[] result) {
			super(applicationContext, result);
		}

		@Override
       public CharSequence getItemText(int index) {
           if (index >= 0 && index < getItemsCount()) {

               OrarioFermataBean item = getItem(index);
               String itemText = fixOrario(item.orario_part);

               return itemText;
           }
           return null;
       }

    }
    
    /**
     * orario_part is a number in HHMMSS form: hour is the value / 10000, minutes are the middle
     * two digits and seconds are dropped. Hours 24 to 47 wrap by subtracting 24 once, so "253005"
     * gives "1:30" and "080500" gives "8:05". Only the minutes are padded to two digits, and a
     * non-numeric string throws NumberFormatException.
     */
    private String fixOrario(String orario_part) {
		    	
    	int orarioInt = Integer.parseInt(orario_part);
    	int ora = orarioInt/10000;
    	
    	if(ora>23) {
    		ora = ora-24;
    	}
    	
    	int minuti = (orarioInt%10000)/100;
    	
		String tempOrario;
		if(minuti>9){
			tempOrario = String.format("%d:%d", ora , minuti);
		} else {
			tempOrario = String.format("%d:0%d", ora , minuti);
		}
		
		return tempOrario;
	}
    
    public void setSelectedApprodo(OrariApprodoBean selectedApprodo){
		this.selectedApprodo = selectedApprodo;
	}
    
    public void setSelectedLinea(OrariLineeBean selectedLinea){
		this.selectedLinea = selectedLinea;
	}

    public void setSelectedVerso(String selectedVerso){
		this.selectedVerso = selectedVerso;
	}
    
    /**
     * A logo tap only traces; the view button opens the itinerary for the wheel's current time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
    	
    	public void onClick(View v) {

			if(v==logoImageView){
				
				Tools.traceUI(getActivity(), "Logo tapped");
										
			} else if(v==visualizzaBtn && orarioSelectedIndex < filteredResult.size()){
				
				OrariItinerarioFragment f = new OrariItinerarioFragment();
				// the wheel shows filteredResult, so its index refers to that list; an empty wheel
				// opens nothing
				String selectedOrario = filteredResult.get(orarioSelectedIndex).orario_part;
				f.setSelectedOrario(selectedOrario);
				f.setSelectedApprodo(selectedApprodo);
				f.setSelectedLinea(selectedLinea);
				f.setSelectedVerso(selectedVerso);
				openNextFragment(f);
			}
		}
    };
	
    public void openDialog(View view) {
    	
    	// The chosen item's position decides the filter, so the order of this array must match the
    	// cases below.
    	String[] options = getResources().getStringArray(R.array.orari_setup_dialog_choices);
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.direzione)
				.setNegativeButton(R.string.annulla, null)
				.setItems(options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int choice) {
						// 0 keeps times from the current hour on, 1 uses -1 so every hour passes,
						// 2 starts at 12 and 3 starts at 18; any other choice keeps the old
						// filter.
						switch(choice){
							case 0:
								filterHour = currentHour;
								break;
							case 1:
								filterHour = -1;
								break;
							case 2:
								filterHour = 12;
								break;
							case 3:
								filterHour = 18;
								break;
							default:
								break;

						}
						// Each choice reruns the whole query, not only the filtering.
						new LoadPickerDataTask().execute();
					}
				});
		AlertDialog ad = builder.create();
		ad.show();				
	}
    
    public void changeVerso(View view){

    	// 0 -> 1
    	// 1 -> 0
    	
		if(selectedVerso==null){
			selectedVerso = "0";
		} else {
			int verso = Integer.parseInt(selectedVerso);
			// Any number other than 0 becomes "0", so "2" turns into "0"; a non-numeric direction
			// throws NumberFormatException.
			selectedVerso = String.format("%d", verso==0?1:0);
		}

		// The reload runs the query again in the new direction, and an empty result can trigger
		// the one automatic flip back.
		new LoadPickerDataTask().execute();
    }
    
}
