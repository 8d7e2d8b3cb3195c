package com.lf.commons.filebrowser;

public interface TemplateChangeListener
{

    static final int MODE_FIRST = 1;

    static final int MODE_SECOND = 2;

    static final int MODE_THIRD = 3;

    /**
     * Called if the user chooses a template
     * 
     * @param mode
     *            is either constant {@link #MODE_FIRST} or {@link #MODE_SECOND}
     *            or {@link #MODE_THIRD}
     */
    void onResult(TemplateSelector source, int mode, String templateId, String templateName);

}
