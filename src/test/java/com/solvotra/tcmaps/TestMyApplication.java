package com.solvotra.tcmaps;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The application Robolectric builds for every test (it takes "Test" + the manifest's application class):
 * the app keeps its singletons in statics, which outlive one test's application on the JVM, so they are
 * dropped before the app starts again, as on a new process. The first start finds them fresh, and is
 * left alone so that no class is loaded before the app has set what its statics copy.
 */
public class TestMyApplication extends MyApplication {

	private static final String[] HOLDERS = {
			"my.com.gi.survey.service.SurveyService", "my.com.gi.survey.service.AnsweredService",
			"my.com.gi.survey.db.SurveyDataSource", "my.com.gi.survey.db.DbHelper", "my.com.gi.survey.db.AnsweredDataSource",
			"my.com.gi.survey.db.QuestionDataSource", "com.braratra.inglablib.util.BraratraFileUtil",
			"com.braratra.inglablib.util.BraratraViewUtil", "com.braratra.inglablib.db.BraratraSQLiteOpenHelper",
			"com.solvotra.tcmaps.util.FileUtil", "com.solvotra.tcmaps.util.TemplateMaker", "com.solvotra.tcmaps.util.MyUtil",
			"com.solvotra.tcmaps.activity.MainActivity", "com.solvotra.tcmaps.DataContentProvider",
			"com.solvotra.tcmaps.web.UserLoginService", "com.solvotra.tcmaps.data.DatabaseInitiator",
			"com.solvotra.tcmaps.service.GCMIntentService", "com.solvotra.tcmaps.db.DbManager", "com.solvotra.tcmaps.db.VersionManager",
			"com.solvotra.tcmaps.MyApplication", "com.solvotra.tcmaps.Planner.data.PlannerRepo",
			"com.bravador.nissan.service.NissanSingleton", "com.bravador.nissan.service.SpecificationSheetService",
			"com.bravador.nissan.service.LeadSourceService", "com.bravador.nissan.service.ApkVersionValidateService",
			"com.bravador.nissan.service.FetchDbService", "com.bravador.nissan.db.LanguageDataSource",
			"com.bravador.nissan.db.CustomerTypeDataSource", "com.bravador.nissan.db.DbHelper",
			"com.bravador.nissan.db.TransLogDataSource", "com.bravador.nissan.db.CustomerLostDataSource",
			"com.bravador.nissan.db.CurrentVehicleDataSource", "com.bravador.nissan.db.DistrictDataSource",
			"com.bravador.nissan.db.SpecificationDataSource", "com.bravador.nissan.db.ProvinceDataSource",
			"com.bravador.nissan.db.CustomerDataSource", "com.bravador.nissan.db.SyncDataSource",
			"com.bravador.nissan.db.LeadSourceDataSource"};

	private static boolean started;

	@Override
	public void onCreate() {
		for (String name : started ? HOLDERS : new String[0]) {
			try {
				for (Field f : Class.forName(name).getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
							&& !f.getType().getName().startsWith("java.lang.")) {
						f.setAccessible(true);
						f.set(null, null);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		started = true;
		super.onCreate();
	}
}
