/*
 * Sign-in runs in two steps. btnLogin_click checks the credentials against the master database and
 * fills a project picker with the projects this user may open. btnGo_click then publishes the
 * chosen user, project and mapping to QCHelper, prepares the project database and opens the task
 * menu. The two steps share _User and the paired lists below.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.garbemex.classes.QCDownloadData;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.ko.R;
import com.garbemex.tables.tblProject;
import com.garbemex.tables.tblProjectsArrayList;
import com.garbemex.tables.tblUserMapping;
import com.garbemex.tables.tblUserMappingArrayList;
import com.garbemex.tables.tblUsers;
import com.garbemex.tables.tblUsersArrayList;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Sign in with a downloaded user, then pick one of the projects that the user's mapping allows.
 */
public class QCLoginAct extends Activity
{
	private tblUsers _User = null;
	/**
	 * _Mappings and _Projects are kept in step: entry i of each describes the same project. Index
	 * i is also the spinner position, so btnGo_click reads both lists with one index.
	 */
	private ArrayList<tblUserMapping> _Mappings = new ArrayList<tblUserMapping>();
	private ArrayList<tblProject> _Projects = new ArrayList<tblProject>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qclogin);
		// The project list is refreshed from the server while the user signs in.
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		try
		{
			// A failed server attempt is only printed. Sign-in then works from the users and
			// projects already stored on the device.
			new QCDownloadData(this, true).TryConnectToCentralServer();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void btnLogin_click(View view)
	{
		// The login name is trimmed, but the password is passed as typed.
		String strLogin = ((EditText) findViewById(R.id.txtLoginName)).getText().toString().trim();
		String strPassword = ((EditText) findViewById(R.id.txtPassword)).getText().toString();
		// Each attempt starts by clearing _User and hiding the picker and Go, so a failed attempt
		// cannot leave an earlier user ready to proceed.
		_User = null;
		findViewById(R.id.cmbProject).setVisibility(View.GONE);
		findViewById(R.id.btnGo).setVisibility(View.GONE);
		if (strLogin.length() == 0 || strPassword.length() == 0)
		{
			QCHelper.ShowInformationMessage(this, "Please enter login name and password.");
			return;
		}
		QCHelper.PathFileDbQCop = QCHelper.PathMasterDbQCop;
		tblUsersArrayList users = new tblUsersArrayList(this);
		tblUserMappingArrayList mappings = new tblUserMappingArrayList(this);
		tblProjectsArrayList projects = new tblProjectsArrayList(this);
		try
		{
			users.open();
			_User = users.GetUser(strLogin, strPassword);
			users.close();
			if (_User == null)
			{
				QCHelper.ShowInformationMessage(this, "Invalid login name or password.");
				return;
			}
			mappings.open();
			mappings.querySelectForUser(_User.uid);
			mappings.close();
			projects.open();
			projects.querySelectAll();
			projects.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			return;
		}
		_Mappings.clear();
		_Projects.clear();
		for (tblUserMapping mapping : mappings)
		{
			for (tblProject project : projects)
			{
				// A project is offered once for each mapping that names it with access 'Y'. For
				// example, mappings to projects 3 ('Y') and 5 ('N'), with projects 3, 5 and 7
				// stored, offer only project 3.
				if (project.PID == mapping.PrjID && "Y".equals(mapping.PrjAccess))
				{
					_Mappings.add(mapping);
					_Projects.add(project);
				}
			}
		}
		if (_Projects.size() == 0)
		{
			_User = null;
			QCHelper.ShowInformationMessage(this, "No project is mapped to this user.");
			return;
		}
		Spinner cmbProject = (Spinner) findViewById(R.id.cmbProject);
		ArrayAdapter<tblProject> adapter = new ArrayAdapter<tblProject>(this, android.R.layout.simple_spinner_item, _Projects);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cmbProject.setAdapter(adapter);
		cmbProject.setVisibility(View.VISIBLE);
		findViewById(R.id.btnGo).setVisibility(View.VISIBLE);
	}

	public void btnGo_click(View view)
	{
		int nSelected = ((Spinner) findViewById(R.id.cmbProject)).getSelectedItemPosition();
		if (_User == null || nSelected < 0)
			return;
		QCHelper.ActiveUser = _User;
		QCHelper.ActiveProject = _Projects.get(nSelected);
		QCHelper.ActiveMapping = _Mappings.get(nSelected);
		// SelectedProjectToDownload must be set before CreateDbPath. That call builds the project
		// folder from its PID and points PathFileDbQCop there, so the tables are then created in
		// the project database.
		QCHelper.SelectedProjectToDownload = QCHelper.ActiveProject;
		QCHelper.CreateDbPath();
		QCHelper.createAllTablesIfNotCreated(getApplicationContext(), QCHelper.ActiveProject.PID);
		startActivity(new Intent(this, QCSelectTasksAct.class));
	}
}
