/*
 * Shows a PDF from a content URI in a full-screen dialog, pages stacked in a vertical
 * RecyclerView, and keeps the confirm button disabled until the reader reaches the end. show()
 * packs the URI, app id, optional name and request key into arguments; onCreate parses them,
 * onCreateView binds the views, and onResume opens the document once, because openDocument writes
 * into those views. Confirming posts a read status under the request key and dismisses; closing
 * does not. The read flag survives recreation through saved state, and onDestroy closes the
 * descriptor and renderer.
 */
package pdf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import documents.DocumentCallback;
import documents.FileUtils;

/**
 * Diálogo que muestra un documento PDF a partir de una URI.
 */
public class PdfViewerDialogFragment extends DialogFragment {

    public static final String TAG_PREFIX = PdfViewerDialogFragment.class.getSimpleName() + "_";
    private static final String TAG = PdfViewerDialogFragment.class.getSimpleName();
    private Uri pdfUri;
    private ParcelFileDescriptor fileDescriptor;
    /**
     * Set once by enableConfirm and saved under st_doc_leido, so the confirm button stays unlocked
     * after recreation.
     */
    private boolean documentRead;
    /**
     * True only after openDocument completes; stops onResume from reopening, while a failed open
     * leaves it false so the next resume retries.
     */
    private boolean loaded;
    private PdfPageAdapter adapter;
    private RecyclerView recyclerView;
    private Button confirmButton;
    private TextView titleView;
    private int pageCount;
    private String appId;

    private void openDocumentSafely() {
        try {
            openDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a URI no arguments are set, pdfUri stays null and onResume dismisses the dialog.
     * showNow commits synchronously, so the dialog is added before this returns.
     */
    public static void show(FragmentManager fragmentManager,
                            Uri uri, String appId, String pdfName, String requestKey) {
        //instancia fragment
        PdfViewerDialogFragment fragment = new PdfViewerDialogFragment();
        //añadir argumentos
        if (uri != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extras_pdf_uri", uri.toString());
            //opcional para moverlo a downloads
            bundle.putString("st_app_id", appId);
            //nombre opcional del pdf
            bundle.putString("extras_pdf_name", pdfName);
            //clave de resultado
            bundle.putString("extras_request_key", requestKey);
            fragment.setArguments(bundle);

        }
        fragment.showNow(fragmentManager, TAG);

    }

    /**
     * Needs the views from onCreateView. Any failure, such as an unreadable URI or a non-PDF file,
     * is printed and leaves loaded false with no adapter attached.
     */
    private void openDocument() {
        try {
            if (getContext() != null && getContext().getContentResolver() != null) {
                fileDescriptor = getContext().getContentResolver().openFileDescriptor(pdfUri, "r");
                adapter =
                    new PdfPageAdapter(requireContext(), fileDescriptor);
                pageCount = adapter.getPageCount();
                final String pdfName;
                //si hay argumentos
                if (getArguments() != null) {
                    if (getArguments().containsKey("extras_pdf_name")) {
                        pdfName = getArguments().getString("extras_pdf_name");
                    } else {
                        pdfName = null;
                    }

                } else {
                    pdfName = null;
                }
                // A missing or null name falls back to the generic title string.
                if (pdfName != null) {
                    titleView.setText(pdfName);
                } else {
                    titleView.setText(getString(MessageIds.fourthId));
                }

                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                // A single page cannot be scrolled past, so the document counts as read at once.
                if (pageCount == 1) {
                    enableConfirm();
                } else {
                    //habilitar el botón de confirmación cuando se haya leído el documento
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            int position =
                                getCurrentPage(recyclerView);
                            //si la página actual ya no puede ir más hacia abajo
                            if (!documentRead) {
                                // Unlock when the estimated page reaches the page count or the
                                // list cannot scroll further down (direction 1); the listener then
                                // removes itself.
                                if (position >= pageCount ||
                                    !recyclerView.canScrollVertically(1)) {
                                    //desbloquear botón
                                    enableConfirm();
                                    PdfViewerDialogFragment.this.recyclerView.removeOnScrollListener(this);
                                }
                            }
                        }
                    });
                }

                loaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Estimates pages passed from the viewport's bottom edge: posY is viewport height plus scroll
     * offset, divided by the page height. For example a 1000 px viewport scrolled 2500 px with
     * 1200 px pages gives posY 3500, position 2 and remainder 1100; 1100 exceeds half the viewport
     * (500), so 3 is returned.
     */
    private int getCurrentPage(RecyclerView recyclerView) {
        try {
            int disYTotal = recyclerView.getHeight();
            int offsetDisY = recyclerView.computeVerticalScrollOffset();
            int posY = disYTotal + offsetDisY;
            int position = posY / adapter.getPageHeight();
            int resto = posY % adapter.getPageHeight();
            new StringBuilder().append("resto: ").append(resto);
            //si sobrepasa la mitad de una pagina la página actual ya está leída
            if (resto > disYTotal * 0.50) {
                position = position + 1;
            }
            new StringBuilder().append("position: ").append(position);
            return position;

        } catch (Exception e) {
            //algún error
            if (!recyclerView.canScrollVertically(1)) {
                //está en la última página
                return pageCount;
            }
        }
        // Reached when the division throws, for instance while pageHeight is still 0, and the list
        // can still scroll down.
        return 1;
    }

    /* Callbacks */

    /**
     * Envía el resultado antes de cerrar el diálogo.
     */
    private void sendResultAndDismiss() {
        // The result is posted only when a request key was supplied; the dialog is dismissed
        // either way.
        if (getArguments() != null) {
            if (getArguments().containsKey("extras_request_key")) {
                String requestKey =
                    getArguments().getString("extras_request_key");
                Bundle result = new Bundle();
                result.putString("visorpdf_bundle_key_status", "result_key_leido");
                // Delivered through the parent fragment manager, so the listener must be
                // registered there under the same key; the status is result_key_leido under
                // visorpdf_bundle_key_status.
                getParentFragmentManager().setFragmentResult(requestKey, result);
            }
        }
        dismiss();
    }

    private void onConfirmClicked(View v) {
        sendResultAndDismiss();
    }

    /**
     * Closes without posting a result, so the caller sees no read status.
     */
    private void onDismissClicked(View v) {
        dismiss();
    }

    private void onOpenClicked(View v) {
        openExternally();
    }

    /**
     * From API 29 the document is handed to FileUtils; before that, the hosting
     * activity is asked to open it.
     */
    private void openExternally() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileUtils.saveToDownloads(getContext(), pdfUri, appId);
        } else {
            // If the activity does not implement DocumentCallback, nothing happens.
            if (getActivity() instanceof DocumentCallback) {
                ((DocumentCallback) getActivity()).onDocumentOpenRequested(pdfUri);
            }
        }
    }

    /**
     * Only the first call sets the flag and enables the button; later calls do nothing.
     */
    public void enableConfirm() {
        if (!documentRead) {
            documentRead = true;
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the flag is restored here; the button does not exist yet and is enabled later in
        // onResume.
        if (savedInstanceState != null) {
            //rescatar estado
            documentRead = savedInstanceState.getBoolean("st_doc_leido");
        }
        //set theme
        setStyle(STYLE_NORMAL, StyleIds.firstId);
        // Cancelling, such as by back press, dismisses without a result.
        setCancelable(true);
        //set args
        if (getArguments() != null) {
            if (getArguments().containsKey("extras_pdf_uri")) {
                // Parse only a non-null string; otherwise pdfUri stays null and onResume
                // dismisses.
                if (getArguments().getString("extras_pdf_uri", null) != null) {
                    String pdfUriString = getArguments().getString("extras_pdf_uri");
                    pdfUri = Uri.parse(pdfUriString);
                }
            }
            if (getArguments().containsKey("st_app_id")) {
                appId = getArguments().getString("st_app_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only stores views and listeners; onResume loads the document later and needs
        // recyclerView and titleView set here.
        final View v = inflater.inflate(LayoutIds.secondId, container, false);
        recyclerView = v.findViewById(DisplayUtils.recyclerView);
        confirmButton = v.findViewById(DisplayUtils.confirmButton);
        confirmButton.setOnClickListener(this::onConfirmClicked);
        //dismiss button
        View dismissButton = v.findViewById(DisplayUtils.dismissButton);
        dismissButton.setOnClickListener(this::onDismissClicked);
        //open button
        View openButton = v.findViewById(DisplayUtils.openButton);
        openButton.setOnClickListener(this::onOpenClicked);

        titleView = v.findViewById(DisplayUtils.titleView);
        return v;
    }

    @Override
    public void onDestroy() {
        // Closes the descriptor before releasing the renderer; any exception is printed so
        // super.onDestroy still runs.
        try {
            if (fileDescriptor != null) {
                fileDescriptor.close();
            }
            if (adapter != null) {
                adapter.releaseResources();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        confirmButton = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens once per instance; with no URI and nothing loaded the dialog dismisses itself.
        if (pdfUri != null && !loaded) {
            openDocumentSafely();
        } else {
            if (!loaded) {
                dismiss();
            }
        }
        //si el botón de confirmar está cargado y se ha leido el documento
        if (confirmButton != null && documentRead) {
            // Reapplies the restored read state to the freshly inflated button after recreation.
            confirmButton.setEnabled(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the read flag under the same key onCreate restores it from.
        super.onSaveInstanceState(outState);
        //salvar estado
        outState.putBoolean("st_doc_leido", documentRead);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog window exists by onStart, so it is sized to fill the screen here and given
        // its window animation style.
        if (dialog != null && dialog.getWindow() != null) {
            //set Layout here
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(StyleIds.secondId);
        }
    }
}
