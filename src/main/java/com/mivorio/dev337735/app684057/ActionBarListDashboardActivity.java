/*
 * Dashboard activity base obliging subclasses to handle adapter item clicks.
 */
package com.mivorio.dev337735.app684057;

import android.widget.AdapterView;

public abstract class ActionBarListDashboardActivity extends DashboardActivity implements AdapterView.OnItemClickListener
{

}
