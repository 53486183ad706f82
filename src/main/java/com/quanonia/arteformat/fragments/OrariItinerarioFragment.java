/*
 * Shows the stop sequence of one line from a chosen approdo, direction and time, which DBFacade
 * queries on the calling thread while the container is built. Callers must use the setters to
 * supply the approdo, direction and time, plus either a line or a fermata, before
 * configureContainer runs. The line name comes from the line when set, otherwise from the fermata.
 * The list scrolls to the position the query reports, and a label names the direction, taken from
 * one row of the result.
 */
package com.quanonia.arteformat.fragments;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanonia.arteformat.R;
import com.quanonia.arteformat.adapters.OrariFermateAdapter;
import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.beans.OrarioFermataBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.db.DBFacade;
import com.quanonia.arteformat.utils.FontManager;
import com.quanonia.arteformat.utils.Tools;

import java.util.HashMap;

public class OrariItinerarioFragment extends AbstractContainerFragment {

	private TextView direzioneTextView;
	private TextView titleTextView;
	private ImageView logoImageView;
	private Button lineaButton;
	private TextView fermataTextView;
	private ListView listView;

	protected int colorId = R.color.gray_tabbar;
	private OrariApprodoBean selectedApprodo;
	private OrariLineeBean selectedLinea;
	private OrarioFermataBean selectedFermata;
	private String selectedOrario;
	private String selectedVerso;
	
	/**
	 * Configura il fragment principale
	 */
	@Override
	protected void configureContainer()
	{
		Context ctx = getActivity().getApplicationContext();
		FontManager.getInstance(ctx);
		
		View v = View.inflate(this.getActivity(), R.layout.component_orari_fermate_linea, root);
		
		fermataTextView = ((TextView)v.findViewById(R.id.fermata));
		// A missing approdo makes the format call throw; the label then stays as inflated instead
		// of aborting the method.
		try {
			fermataTextView.setText(String.format("%s %s", getString(R.string.approdo), selectedApprodo.descrizione));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String lineaName = null;
		View header = v.findViewById(R.id.header);
		header.setBackgroundColor(getResources().getColor(colorId));

		// A selected line takes priority over a selected fermata as the source of the line name.
		if (selectedLinea != null)
			lineaName = selectedLinea.name;
		else if (selectedFermata != null)
			lineaName = selectedFermata.linea;
		
		// With neither set, only the header color and the fermata label are applied; the title,
		// icon, direction and list stay as inflated.
		if (lineaName == null)
		{
			Log.e(getClass().getName(),"sia selectedLinea che selectedFermata non sono settati. interrupting...");
		}
		else
		{
			titleTextView = ((TextView)header.findViewById(R.id.title));
			titleTextView.setText(String.format("%s %s", getString(R.string.linea), lineaName));
			
			try {
				logoImageView = (ImageView)header.findViewById(R.id.logo);
				String iconName = DataFacade.getInstance().getIconNameFromLineaName(lineaName);
				logoImageView.setImageResource(Tools.getResId(iconName));
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			lineaButton = (Button)header.findViewById(R.id.linea);
			// This screen cannot change direction. INVISIBLE, unlike GONE, keeps the button's
			// space in the header layout.
			lineaButton.setVisibility(View.INVISIBLE);
		
			direzioneTextView = ((TextView)v.findViewById(R.id.direzione));
			direzioneTextView.setText("");
			listView = ( ListView)v.findViewById(R.id.list);
			
			DBFacade.TappeResult tappeResult = DBFacade.getInstance().searchItinerarioWith(lineaName, selectedApprodo.codice_approdo_csn, selectedVerso, selectedOrario);
			
			try {
				listView.setAdapter(new OrariFermateAdapter(tappeResult));		

				try {
					// Circular lines take their direction from the second-to-last row; other lines
					// take it from the row after posizione. With 5 rows and posizione 2, both
					// rules pick row 3. With posizione 4, get(5) throws and the fallback picks the
					// last row, 4.
					boolean circolare = DBFacade.getInstance().isLineaCircolare(tappeResult);
					
					HashMap<String, Object> direzione;
					try {
						if (circolare)
						{
							direzione = tappeResult.result.get(tappeResult.result.size()-2);
						}
						else
						{
							direzione = tappeResult.result.get(tappeResult.posizione +1);
						}
					} catch (Exception noSuccessiva) {
						direzione = tappeResult.result.get(tappeResult.result.size()-1);
					}
					direzioneTextView.setText(String.format("%s %s", getString(R.string.direzione), direzione.get("descrizione")));
				} catch (Exception e) {
					// Any failure here, including an empty result where even the fallback index -1
					// throws, leaves the direction label blank.
					Log.d(getClass().getName(), e.toString());
					direzioneTextView.setText("");
				}
				
				
				// A posizione of -1 means the approdo was not located in the result, so the list
				// stays at its top.
				if (tappeResult.posizione > -1)
					listView.setSelection(tappeResult.posizione);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected View inflateLayoutIntoNavbar(ViewGroup navBarContainer)
	{
		return View.inflate(getActivity().getApplicationContext(),
				R.layout.component_navbar_sections, navBarContainer);
	}
	@Override
	protected void configureNavBar()
	{
		sectionTitle = (TextView)navBar.findViewById(R.id.title);
		setSectionTitle(getResources().getStringArray(R.array.arte_main_menu)[3].toUpperCase());
		setLineColor(getResources().getColor(colorId));
	}

	/**
	 * The setters only store values; they must run before the fragment builds its container, since
	 * configureContainer reads them once.
	 */
	public void setSelectedApprodo(OrariApprodoBean selectedApprodo) {
		this.selectedApprodo = selectedApprodo;
	}

	public void setSelectedLinea(OrariLineeBean selectedLinea) {
		this.selectedLinea = selectedLinea;
	}

	public void setSelectedFermata(OrarioFermataBean selectedFermata) {
		this.selectedFermata = selectedFermata;
	}

	public void setSelectedOrario(String selectedOrario) {
		this.selectedOrario = selectedOrario;
		
	}

	public void setSelectedVerso(String selectedVerso) {
		this.selectedVerso = selectedVerso;
	}
	
}
