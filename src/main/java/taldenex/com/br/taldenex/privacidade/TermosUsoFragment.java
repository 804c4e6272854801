/*
 * Shows the terms-of-use PDF, downloaded from a remote URL. A progress indicator starts as soon as
 * the view is created. RemotePDFViewPager downloads the file and calls back on this fragment as
 * its DownloadFile.Listener. onSuccess builds a PDFPagerAdapter over the saved local file and
 * attaches it to the pager. Both onSuccess and onFailure hide the progress. The adapter is closed
 * in onDestroy, and the toolbar's back icon returns to the previous screen through the fragment
 * back stack.
 */
package taldenex.com.br.taldenex.privacidade;

import taldenex.com.br.taldenex.R;
import taldenex.com.br.taldenex.fragment.BaseFragment;
import taldenex.com.br.taldenex.util.UtilHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class TermosUsoFragment extends BaseFragment implements DownloadFile.Listener {

    private View view;
    private PDFViewPager pdfViewPager;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter adapter;

    public TermosUsoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        showProgress();

        View root = inflater.inflate(R.layout.fragment_termos_uso, container, false);

        // configureMenuBack finds the toolbar through viewScreen and does nothing while it is
        // null. This assignment must therefore come before that call.
        viewScreen = root;

        configureMenuBack();

        // The download starts here, at view creation, and reports to this fragment. The callbacks
        // can arrive after the user has left the screen, which is why they check getActivity().
        remotePDFViewPager = new RemotePDFViewPager(getActivity(), "https://docs.example/app/termo_de_uso.pdf", this);

        pdfViewPager = root.findViewById(R.id.pdfViewPager);

        return root;
    }

    @Override
    protected void configureMenuBack() {
        if (viewScreen != null) {
            toolbar = viewScreen.findViewById(R.id.toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_back);

            // The toolbar uses a fixed blue here instead of the user's stored color that the
            // privacy menu applies.
            toolbar.setBackgroundColor(Color.parseColor("#0093dd"));

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getFragmentManager();
                    // This pops the transaction that the privacy menu pushed, bringing the menu
                    // back. With an empty back stack it falls back to the activity's own back
                    // handling.
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The screen was left before the download ended: there is no activity to show it in.
        if (getActivity() == null) {
            hideProgress();
            return;
        }
        // destinationPath is the local file that RemotePDFViewPager saved. The adapter renders its
        // pages, and it keeps the file open until close() is called in onDestroy.
        adapter = new PDFPagerAdapter(getActivity(), destinationPath);
        pdfViewPager.setAdapter(adapter);
        pdfViewPager.invalidate();

        hideProgress();
    }

    @Override
    public void onFailure(Exception e) {
        // Progress is hidden before the activity check so the indicator is dismissed in every
        // case. The toast needs an attached activity, so it is shown only when one exists.
        hideProgress();
        if (getActivity() != null)
            UtilHelper.showToast("Internet indisponível", getActivity());
    }

    @Override
    public void onProgressUpdate(int progress, int total) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is still null when the download failed or never finished, so it is closed only
        // if onSuccess ran.
        if (adapter != null)
            adapter.close();
    }
}
