package com.lf.commons.filebrowser;

public interface TemplateChangeListener
{

    /**
     * Values must stay distinct, because listeners tell the mode argument of onResult apart by
     * them.
     */
    static final int MODE_ADDED = 1;

    static final int MODE_DELETED = 2;

    static final int MODE_RENAMED = 3;

    /**
     * Called if the user chooses a template
     * 
     * @param mode
     *            is either constant {@link #MODE_ADDED} or {@link #MODE_DELETED}
     *            or {@link #MODE_RENAMED}
     */
    void onResult(TemplateSelector source, int mode, String templateId, String templateName);

}
