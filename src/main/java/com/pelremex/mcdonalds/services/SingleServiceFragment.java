/*
 * Detail screen for one Service, built by the SingleDataFragment base with the single_service
 * layout. This subclass marks the services sidebar row and, through the setAdditionalData hook,
 * either hides the button row or wires its fill_form button to open the service's form fragment.
 */
package com.pelremex.mcdonalds.services;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.model.Service;
import com.pelremex.mcdonalds.model.SimpleData;
import com.pelremex.mcdonalds.news.SingleDataFragment;

public class SingleServiceFragment extends SingleDataFragment {

    /**
     * Calls the base's no-argument constructor, so no service or layout is passed from here.
     */
    public SingleServiceFragment() {

    }

    public SingleServiceFragment(Service service)
    {
        super(service, R.layout.single_service);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        ((MainActivity) getActivity()).setActive(4);
    }

    @Override
    public void setAdditionalData(View layout, SimpleData data)
    {
        if(data != null){
            // The cast assumes the data handed back is the Service given to the constructor.
            Service service = (Service) data;

            Log.i("service", "has data = " + service.hasForm());

            if(!service.hasForm())
                layout.findViewById(R.id.button_layout).setVisibility(View.GONE);
            else
            {
                // The form fragment is fetched once per call, so repeated taps open the same
                // instance.
                final Fragment form = service.getFormFragment();

                Button button = (Button) layout.findViewById(R.id.fill_form);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).changeFragment(form, true);
                    }
                });
            }
        }
    }
}
