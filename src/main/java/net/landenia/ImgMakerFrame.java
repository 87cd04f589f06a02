/*
 * Builds the main window of an image compositing tool: the user picks a source folder, an optional
 * PNG logo, a layout and output options, then composes. Settings are read from a properties file
 * in the user's home during construction and written back after each successful compose. Layout
 * previews are rendered from a bundled layout.xml and are redrawn whenever the logo changes. The
 * shared fields selectedLayout and selectFile decide, through isReady, whether the compose and
 * confirm buttons are enabled. Composing copies the source folder to a sibling folder whose name
 * ends in "copy" and runs ComposeMain on that copy, and the confirm button previews the images
 * found there.
 */
package net.landenia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.melvetec.FileUtility;
import net.melvetec.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as the listener for the folder, compose and confirm buttons; the logo, clear and layout
 * buttons use their own anonymous listeners.
 */
public class ImgMakerFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Layout shown in the preview label and passed to composing. It is null until restored from
	 * settings or picked, and while it is null isReady keeps compose and confirm disabled.
	 */
	private LayoutInfo selectedLayout = null;

	/**
	 * Every layout parsed from layout.xml, each holding a rendered preview in bi that
	 * updateLayoutList redraws in place.
	 */
	private List<LayoutInfo> layoutList = null;

	/**
	 * Source folder chosen by the user or restored from the path setting.
	 */
	private File selectFile = null;

	/**
	 * Work folder beside the source, named as the source plus "copy": /data/brand gives
	 * /data/brandcopy. Compose writes into it and confirm reads from it.
	 */
	private File dirTo = null;

	/**
	 * Settings file img_maker inside .img_maker in the user's home, set by init.
	 */
	private File appFile = null;

	/**
	 * Holds all loaded settings. saveSettingInfo updates this same object, so keys it does not
	 * touch keep their loaded values.
	 */
	private Properties properties = new Properties();

	private JLabel folderLabel = new JLabel();

	private JTextField folderTextField = new JTextField();

	private JButton selectFolderBtn = new JButton("選択");

	private JFileChooser folderChooser = null;

	private JLabel templateImgLabel = new JLabel();

	private JSlider contrastSlider = null;

	/**
	 * Optional PNG drawn at the top-left of every preview and passed to composing; null means no
	 * logo.
	 */
	private File logoFile = null;

	private JTextField logoTextField = new JTextField();

	private ButtonGroup selectImgGroup = new ButtonGroup();

	private JRadioButton radioAllPtn = new JRadioButton("全ての組合せ");

	private JRadioButton radioAuto = new JRadioButton("自動組合せ");

	private JCheckBox checkOutImg = new JCheckBox("指定");

	private JTextField selectOutImgField = new JTextField();

	private JSpinner sizeSpinner = null;

	private JButton composeBtn = new JButton("合成");

	private JButton confirmBtn = new JButton("確認");

	private SelectPatternFrame selectPatternFrame = null;

	private ComposeImageFrame composeImageFrame = null;

	private ButtonGroup optionLeaveFileGroup = new ButtonGroup();

	private JRadioButton radioNone = new JRadioButton("なし");

	private JRadioButton radioComp = new JRadioButton("合成");

	private JRadioButton radioOne = new JRadioButton("1枚目");

	/**
	 * When false, the constructor opens the help page, and compose opens it again and returns
	 * without composing.
	 */
	private boolean license = false;

	/**
	 * Widgets are placed with absolute bounds on a null-layout panel. init must run after the
	 * spinner and radio buttons exist, because loading settings writes into them. It must also run
	 * before the folder chooser and pattern frame are built, since they use the restored folder
	 * and layout list.
	 */
	public ImgMakerFrame(boolean license) {

		this.license = license;

		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setBounds(10, 10, 380, 600);
		setTitle("こだわり画像加工ツール");
		setResizable(false);

		composeImageFrame = new ComposeImageFrame();

		selectFolderBtn.addActionListener(this);
		composeBtn.addActionListener(this);
		confirmBtn.addActionListener(this);

		JPanel panel = new JPanel();
		panel.setLayout(null);

		String text = "<html>画像素材が入っているフォルダーを選択して下さい</html>";

		JLabel message = new JLabel(text);
		message.setBounds(5, 5, 300, 30);
		panel.add(message);

		folderLabel.setText("フォルダー");
		folderLabel.setBounds(5, 40, 70, 30);
		panel.add(folderLabel);

		folderTextField.setBounds(75, 40, 160, 30);
		folderTextField.setEditable(false);
		panel.add(folderTextField);

		selectFolderBtn.setBounds(240, 40, 60, 30);
		panel.add(selectFolderBtn);

		JLabel logoLabel = new JLabel();
		logoLabel.setText("ロゴ");
		logoLabel.setBounds(5, 75, 70, 30);
		panel.add(logoLabel);

		logoTextField.setBounds(75, 75, 160, 30);
		logoTextField.setEditable(false);
		panel.add(logoTextField);

		JButton selectLogoBtn = new JButton("選択");
		final Component owner = this;
		selectLogoBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Starts the chooser at the current logo file, or at the default directory when
				// none is set.
				JFileChooser folderChooser = new JFileChooser(logoFile);
				FileFilter filter = new FileNameExtensionFilter("PNGファイル(*.png)",
						"png");
				folderChooser.setFileFilter(filter);

				int selected = folderChooser.showOpenDialog(owner);
				if (selected == JFileChooser.APPROVE_OPTION) {
					logoFile = folderChooser.getSelectedFile();
					logoTextField.setText(folderChooser.getName(logoFile));

					// ロゴの反映
					updateLayoutList();
					updateLayout();
				}
			}
		});
		selectLogoBtn.setBounds(240, 75, 60, 30);
		panel.add(selectLogoBtn);

		// クリアボタン
		JButton clearLogoBtn = new JButton("ｸﾘｱ");
		clearLogoBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logoFile = null;
				logoTextField.setText("");

				// ロゴの反映
				updateLayoutList();
				updateLayout();
			}
		});
		clearLogoBtn.setBounds(305, 75, 60, 30);
		panel.add(clearLogoBtn);

		JLabel layoutLabel = new JLabel();
		layoutLabel.setText("レイアウト");
		layoutLabel.setBounds(5, 115, 70, 30);
		panel.add(layoutLabel);

		templateImgLabel.setBounds(80, 115, 150, 150);
		panel.add(templateImgLabel);

		JButton selectPatternBtn = new JButton("選択");
		selectPatternBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Disables compose and confirm while the pattern window is open; they are
				// re-enabled below only if a folder and a layout are both set.
				lockForSelect();
				selectPatternFrame.set(layoutList);
				selectPatternFrame.setModal(true);
				selectPatternFrame.setSelectedLayout(selectedLayout);
				// The result is read right after setVisible, relying on the modal flag set above
				// to block until the window closes. A null result keeps the previous layout.
				selectPatternFrame.setVisible(true);

				if (selectPatternFrame.getSelectedLayout() != null) {
					selectedLayout = selectPatternFrame.getSelectedLayout();
					updateLayout();
				}

				if (isReady()) {
					unlockForSelect();
				}
			}
		});
		selectPatternBtn.setBounds(240, 115, 60, 30);
		panel.add(selectPatternBtn);

		JLabel selectImageLabel = new JLabel("出力画像");
		selectImageLabel.setBounds(5, 280, 70, 30);
		panel.add(selectImageLabel);
		selectImgGroup.add(radioAllPtn);
		selectImgGroup.add(radioAuto);

		radioAllPtn.setBounds(80, 280, 120, 30);
		radioAuto.setBounds(210, 280, 100, 30);
		panel.add(radioAllPtn);
		panel.add(radioAuto);

		checkOutImg.setBounds(80, 320, 60, 30);
		panel.add(checkOutImg);

		selectOutImgField.setBounds(140, 320, 200, 30);
		panel.add(selectOutImgField);
		// Default entry list, used only when the 指定 box is ticked and no saved value has replaced
		// it.
		selectOutImgField.setText("0,1,2,3,4");
		selectOutImgField.setToolTipText("'0,1,2,3,4と出力した番号を指定してください。");

		JLabel optionLabel = new JLabel("オプション");
		optionLabel.setBounds(5, 360, 70, 30);
		panel.add(optionLabel);

		JLabel contrastLabel = new JLabel("明るさ");
		contrastLabel.setBounds(85, 370, 300, 30);
		panel.add(contrastLabel);

		// Brightness scale from 1 to 5, which getContrast turns into a factor. The model keeps
		// values within range, so setting 0 leaves the slider at 1, which means no adjustment.
		contrastSlider = new JSlider(1, 5);
		contrastSlider.setValue(0);
		contrastSlider.setPaintTicks(true);
		contrastSlider.setPaintLabels(true);
		contrastSlider.setPaintTrack(true);
		contrastSlider.setSnapToTicks(true);
		contrastSlider.setMajorTickSpacing(1);
		contrastSlider.setToolTipText("'1'の場合は、明るさの調整は行いません。");

		contrastSlider.setBounds(170, 370, 180, 50);
		panel.add(contrastSlider);

		/**
		 * サイズ
		 */
		JLabel sizeLabel = new JLabel("出力サイズ");
		sizeLabel.setBounds(85, 430, 100, 30);
		panel.add(sizeLabel);

		// Output size in pixels from 100 to 2000 in steps of 50, starting at 1000. Grouping is
		// turned off so the editor shows 1000 rather than 1,000.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(1000, 100, 2000, 50));
		((JSpinner.NumberEditor) sizeSpinner.getEditor()).getFormat().setGroupingUsed(false);
		sizeSpinner.setValue(1000);
		sizeSpinner.setBounds(170, 430, 80, 30);
		panel.add(sizeSpinner);

		JLabel sizeLabel2 = new JLabel("px");
		sizeLabel2.setBounds(260, 430, 100, 30);
		panel.add(sizeLabel2);

		/**
		 * オプション - 残す画像
		 */
		JLabel optionLeaveFileLabel = new JLabel("素材ファイルを残す");
		optionLeaveFileLabel.setBounds(85, 470, 200, 30);
		panel.add(optionLeaveFileLabel);

		radioNone.setBounds(85, 500, 65, 30);
		radioComp.setBounds(150, 500, 65, 30);
		radioOne.setBounds(220, 500, 80, 30);

		// Grouped so only one option is selected at a time. getLeaveType maps them, in this
		// on-screen order, to 0, 2 and 1, and settings store the selected button's text.
		optionLeaveFileGroup.add(radioNone);
		optionLeaveFileGroup.add(radioComp);
		optionLeaveFileGroup.add(radioOne);

		panel.add(radioNone);
		panel.add(radioComp);
		panel.add(radioOne);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(composeBtn);
		buttonPanel.add(confirmBtn);
		buttonPanel.setBounds(145, 530, 300, 40);
		panel.add(buttonPanel);

		getContentPane().add(panel, BorderLayout.CENTER);

		init();

		// Created after init so it opens at the restored folder; dirTo is derived here the same
		// way the folder button derives it.
		folderChooser = new JFileChooser(selectFile);
		if (selectFile != null) {
			dirTo = new File(selectFile.getParentFile().getAbsolutePath() + File.separator
					+ selectFile.getName() + "copy");
		}

		folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		selectPatternFrame = new SelectPatternFrame();
		// Receives the layout list built during init; the pattern button hands the list over again
		// before each showing.
		selectPatternFrame.set(layoutList);

		updateLayout();

		// Keeps compose and confirm disabled at start until a layout and an existing folder are
		// both known.
		if (!isReady()) {
			lockForSelect();
		}

		if (!license) {
			Utility.openURI("http://vendor.example/help/?p=255");
		}
	}

	/**
	 * Makes sure the settings directory exists, then loads settings. Any failure, including the
	 * exception thrown by loadSettingInfo, is shown in an error dialog and construction continues.
	 */
	private void init() {
		try {
			File dir = new File(HOME_PATH());
			File appDir = new File(dir.getAbsolutePath() + File.separator + ".img_maker");
			if (!appDir.exists()) {
				appDir.mkdirs();
			}
			appFile = new File(appDir.getAbsolutePath() + File.separator + "img_maker");
			loadSettingInfo();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Returns the user's home directory with a trailing separator.
	 */
	public static String HOME_PATH() {
		return System.getProperty("user.home") + File.separator;
	}

	/**
	 * Restores the widgets from the settings file. If the file is absent, it returns right after
	 * loading the layouts and leaves both radio groups with nothing selected, so getLeaveType
	 * falls back to 0 and all-patterns is off. Any failure becomes a RuntimeException with a fixed
	 * message, which init catches.
	 */
	private void loadSettingInfo() {
		try {
			// Layouts are loaded before the saved settings so the stored "layout" name can be
			// matched against them. The logo is not restored yet at this point, so these previews
			// are redrawn once it is.
			layoutList = getLayoutList();

			if (!appFile.exists()) {
				return;
			}

			try (FileInputStream in = new FileInputStream(appFile)) {
				properties.load(in);
			}

			// フォルダ
			String path = properties.getProperty("path");
			if (path != null) {
				selectFile = new File(path);
				folderTextField.setText(selectFile.getName());
			}

			// ロゴ
			String logo = properties.getProperty("logo");
			if (logo != null) {
				logoFile = new File(logo);
				logoTextField.setText(logoFile.getName());

				// ロゴの反映
				updateLayoutList();
			}

			// 出力サイズ
			String size = properties.getProperty("size");
			if (size != null) {
				sizeSpinner.setValue(Integer.valueOf(size));
			} else {
				sizeSpinner.setValue(1000);
			}

			// レイアウト
			String layout = properties.getProperty("layout");
			if (layout != null) {
				LayoutInfo lay = getLayout(layout);
				if (lay != null) {
					selectedLayout = lay;
				}
			}

			// 残す素材画像
			String leave = properties.getProperty("leave");
			// None is the default. A stored value is matched against the button texts, so an
			// unknown value keeps the default, and renaming a label stops an old value from
			// matching.
			radioNone.setSelected(true);
			if (leave != null) {

				Enumeration<AbstractButton> list = optionLeaveFileGroup.getElements();
				while (list.hasMoreElements()) {
					AbstractButton btn = list.nextElement();
					if (btn.getText().equals(leave)) {
						((JRadioButton) btn).setSelected(true);
					}
				}
			}

			// 出力画像
			String outType = properties.getProperty("outType");
			// Automatic combination is the default, matched by label text in the same way as
			// above.
			radioAuto.setSelected(true);
			if (outType != null) {

				Enumeration<AbstractButton> list = selectImgGroup.getElements();
				while (list.hasMoreElements()) {
					AbstractButton btn = list.nextElement();
					if (btn.getText().equals(outType)) {
						((JRadioButton) btn).setSelected(true);
					}
				}
			}
			// Only the presence of this key matters: saveSettingInfo stores it with an empty value
			// when the box is ticked and removes it otherwise.
			String checkOut = properties.getProperty("checkOutImg");
			if (checkOut != null) {
				checkOutImg.setSelected(true);
			}
			String selectOutImg = properties.getProperty("selectOutImg");
			if (selectOutImg != null) {
				selectOutImgField.setText(selectOutImg);
			}
		} catch (Exception e) {
			throw new RuntimeException("アプリデータファイル読み込みに失敗しました");
		}
	}

	/**
	 * Writes the current choices back into properties and stores the whole set to appFile. It is
	 * called only after a successful compose, so changes made without composing are not persisted.
	 * Failures become a RuntimeException with a fixed message.
	 */
	private void saveSettingInfo() {
		try {
			// path and logo are written only when the file still exists, so a missing file keeps
			// its previous stored value; a cleared logo is removed.
			if (selectFile != null && selectFile.exists()) {
				properties.setProperty("path", selectFile.getAbsolutePath());
			}
			if (logoFile != null && logoFile.exists()) {
				properties.setProperty("logo", logoFile.getAbsolutePath());
			} else if (logoFile == null) {
				properties.remove("logo");
			}
			if (sizeSpinner != null && sizeSpinner.getValue() != null) {
				properties.setProperty("size", String.valueOf(sizeSpinner.getValue()));
			}

			if (selectedLayout != null) {
				properties.setProperty("layout", selectedLayout.getName());
			}

			{
				// Records the text of the selected option, the form that loadSettingInfo matches
				// against; with nothing selected, the old value stays.
				Enumeration<AbstractButton> list = optionLeaveFileGroup.getElements();
				while (list.hasMoreElements()) {
					AbstractButton btn = list.nextElement();
					JRadioButton radio = (JRadioButton) btn;
					if (radio.isSelected()) {
						properties.setProperty("leave", radio.getText());
					}
				}
			}

			{
				Enumeration<AbstractButton> list = selectImgGroup.getElements();
				while (list.hasMoreElements()) {
					AbstractButton btn = list.nextElement();
					JRadioButton radio = (JRadioButton) btn;
					if (radio.isSelected()) {
						properties.setProperty("outType", radio.getText());
					}
				}
			}
			if (checkOutImg.isSelected()) {
				properties.setProperty("checkOutImg", "");
			} else {
				properties.remove("checkOutImg");
			}

			if (selectOutImgField == null) {
				properties.setProperty("selectOutImg", "");
			} else {
				properties.setProperty("selectOutImg", selectOutImgField.getText());
			}

			try (FileOutputStream out = new FileOutputStream(appFile)) {
				properties.store(out, "Comments");
			}
		} catch (Exception e) {
			throw new RuntimeException("アプリデータファイル読み込みに失敗しました");
		}
	}

	/**
	 * Searches layoutList in order by name and returns the first match, or null when none matches.
	 * layoutList must already be loaded.
	 */
	public LayoutInfo getLayout(String name) {
		for (LayoutInfo layout : layoutList) {
			if (layout.name.equals(name)) {
				return layout;
			}
		}
		return null;
	}

	/**
	 * Shows the selected layout's current preview; with no layout, the label keeps whatever icon
	 * it had. Call it after updateLayoutList so that a changed logo appears.
	 */
	private void updateLayout() {
		// 画像のセット
		if (selectedLayout != null) {
			ImageIcon imageIcon = new ImageIcon();
			imageIcon.setImage(selectedLayout.bi);
			templateImgLabel.setIcon(imageIcon);
		}
	}

	/**
	 * The folder button chooses the source and derives dirTo. The compose button validates the
	 * input, copies the source to dirTo and composes there. The confirm button previews the output
	 * found in dirTo.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == selectFolderBtn) {
			// Compose and confirm stay off during the dialog and are re-enabled only if isReady
			// holds afterwards, so cancelling when already ready re-enables them.
			lockForSelect();
			int selected = folderChooser.showOpenDialog(this);
			if (selected == JFileChooser.APPROVE_OPTION) {
				selectFile = folderChooser.getSelectedFile();
				dirTo = new File(selectFile.getParentFile().getAbsolutePath()
						+ File.separator + selectFile.getName() + "copy");
				folderTextField.setText(folderChooser.getName(selectFile));
				// A missing folder only triggers a warning. It stays selected, and isReady then
				// keeps the buttons disabled.
				if (!selectFile.exists()) {
					JOptionPane.showMessageDialog(this, "フォルダが存在しません。");
				}
			}

			if (isReady()) {
				unlockForSelect();
			}
		} else if (obj == composeBtn) {
			try {
				if (!this.license) {
					Utility.openURI("http://vendor.example/help/?p=255");
					return;
				}
				// The finally block calls unlock on every exit from this try, including the
				// license return above, so the folder and compose buttons end up enabled.
				lock();
				int leaveType = getLeaveType();
				int size = (Integer) sizeSpinner.getValue();
				float contrast = getContrast();

				// Requires the selected folder to exist and to hold at least one subdirectory. A
				// folder holding only files fails this check, which shows the error and opens a
				// help page.
				boolean check = false;
				String error = "<html><body>商品フォルダではなく、ブランドフォルダを選択して下さい。<br/>詳しくはマニュアルをご確認下さい。</body></html>";
				if (selectFile != null && selectFile.exists()) {
					check = true;
				}

				if (check) {
					check = false;
					for (File child : selectFile.listFiles()) {
						if (child.isDirectory()) {
							check = true;
							break;
						}
					}
				}

				if (!check) {
					JOptionPane.showMessageDialog(this, error, "エラー", JOptionPane.ERROR_MESSAGE);
					Utility.openURI("http://goo.gl/Iv2IqW");
					return;
				}

				// Stays empty unless the "指定" box is ticked. Spaces around an entry are ignored,
				// and entries that are not integers are dropped, so "0, x, 2" becomes {0, 2}.
				int[] indexs = new int[0];
				if (checkOutImg.isSelected()) {
					String strIndexs = selectOutImgField.getText();
					if (strIndexs != null && !strIndexs.equals("")) {
						List<Integer> intList = new ArrayList<Integer>();
						for (String s : strIndexs.split(",")) {
							try {
								intList.add(Integer.parseInt(s.trim()));
							} catch (NumberFormatException ignored) {
							}
						}
						indexs = new int[intList.size()];
						for (int i = 0; i < intList.size(); i++) {
							indexs[i] = intList.get(i);
						}
					}
				}
				// True when all combinations is chosen; with neither radio selected it is false.
				boolean allFlag = radioAllPtn.isSelected();

				// The source is copied first, and composing receives only dirTo, never selectFile.
				FileUtility.directoryCopy(selectFile, dirTo);
				new ComposeMain().composeImageBatch(allFlag, dirTo, logoFile, selectedLayout,
						leaveType, size, contrast, indexs);


				JOptionPane.showMessageDialog(this, "完了しました。");

				// Settings are saved only after composing succeeds; an exception skips this step
				// and is shown in a dialog.
				saveSettingInfo();
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, ex.getMessage(), "エラー",
						JOptionPane.ERROR_MESSAGE);
				return;
			} finally {
				unlock();
			}
		} else if (obj == confirmBtn) {
			showImgFile(dirTo);
		}
	}

	/**
	 * Shows a wait cursor and blocks the folder and compose buttons during composing; confirm is
	 * left as it was.
	 */
	private void lock() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		selectFolderBtn.setEnabled(false);
		composeBtn.setEnabled(false);
	}

	private void unlock() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		selectFolderBtn.setEnabled(true);
		composeBtn.setEnabled(true);
	}

	/**
	 * Blocks compose and confirm while the input is incomplete. Callers invoke unlockForSelect
	 * only when isReady holds.
	 */
	private void lockForSelect() {
		composeBtn.setEnabled(false);
		confirmBtn.setEnabled(false);
	}

	/**
	 * True only when a layout is chosen and the source folder is set and exists on disk.
	 */
	private boolean isReady() {
		if (selectedLayout == null || selectFile == null || !selectFile.exists()) {
			return false;
		}
		return true;
	}

	private void unlockForSelect() {
		composeBtn.setEnabled(true);
		confirmBtn.setEnabled(true);
	}

	/**
	 * Gathers output images from each immediate subdirectory of imgDir, ignoring files directly
	 * inside it, and shows them in the compose preview window.
	 */
	public void showImgFile(File imgDir) {
		System.out.println(imgDir.getAbsolutePath());
		List<File> imageFileList = new ArrayList<File>();

		File[] dirArray = imgDir.listFiles();
		// Before the first compose the copy does not exist yet; the preview then opens empty.
		if (dirArray == null) {
			dirArray = new File[0];
		}
		for (File dir : dirArray) {
			if (dir.isDirectory()) {
				List<File> imageFile = getItemImg(dir);
				imageFileList.addAll(imageFile);
			}
		}

		try {
			this.composeImageFrame.set(imageFileList);
			this.composeImageFrame.setVisible(true);
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), "エラー", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Lists the files in one item folder that isOutImg accepts, sorted by plain string comparison
	 * of their names, so 10.jpg sorts before 2.jpg.
	 */
	public static List<File> getItemImg(File itemDir) {
		List<File> itemImgList = new ArrayList<File>();

		Comparator<File> comparator = new Comparator<File>() {
			public int compare(File f1, File f2) {
				String name1 = f1.getName();
				String name2 = f2.getName();
				return name1.compareTo(name2);
			}
		};

		for (File itemImage : itemDir.listFiles()) {
			if (itemImage.isFile() && isOutImg(itemImage)) {
				itemImgList.add(itemImage);
			}
		}

		Collections.sort(itemImgList, comparator);

		return itemImgList;
	}

	/**
	 * Accepts a name that ComposeMain.isOutput reports as output, or one that starts with zzz.;
	 * every other file is skipped.
	 */
	private static boolean isOutImg(File itemImage) {
		String fileName = itemImage.getName();
		if (!ComposeMain.isOutput(fileName) && !itemImage.getName().startsWith("zzz.")) {
			return false;
		}
		return true;
	}

	/**
	 * Parses layout.xml from the classpath beside this class and builds one LayoutInfo per p
	 * element, rendering each preview with the logo when the logo file exists. An unreadable logo
	 * throws IOException here, whereas updateLayoutList only prints the error and draws without a
	 * logo.
	 */
	public List<LayoutInfo> getLayoutList() throws IOException {

		BufferedImage biLogo = null;
		if (logoFile != null && logoFile.exists()) {
			biLogo = ImageIO.read(logoFile);
		}
		List<LayoutInfo> list = new ArrayList<LayoutInfo>();

		InputStream is = ImgMakerFrame.class.getResourceAsStream("layout.xml");
		Document doc = XmlUtil.parseFile(is);// Xml解析
		NodeList nodeList = doc.getElementsByTagName("p");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element p = (Element) nodeList.item(i);
			LayoutInfo layout = new LayoutInfo(p);

			layout.bi = getLayoutImg(layout, biLogo);
			list.add(layout);
		}
		return list;
	}

	/**
	 * Re-renders every layout's preview in place with the current logo, or without one when the
	 * logo is null or missing. Callers then run updateLayout to show the change.
	 */
	public void updateLayoutList() {
		BufferedImage biLogo = null;
		if (logoFile != null && logoFile.exists()) {
			try {
				biLogo = ImageIO.read(logoFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		for (LayoutInfo layout : layoutList) {
			layout.bi = getLayoutImg(layout, biLogo);
		}
	}

	/**
	 * Paints the layout's slots as filled rectangles on a white canvas and labels each with its
	 * name. It then overlays the logo unscaled at the top-left and passes the result to
	 * resizeHeight with 150, the height of the preview label.
	 */
	public BufferedImage getLayoutImg(LayoutInfo layout, BufferedImage biLogo) {
		// Drawn on a 1000x1000 canvas, and setSize(1000) scales each slot to match.
		BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_BGR);
		Graphics graphics = image.getGraphics();
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, 1000, 1000);

		List<LayoutImgInfo> imgInfos = layout.getAllList();
		for (LayoutImgInfo imagePos : imgInfos) {

			imagePos.setSize(1000);

			Rectangle rect = new Rectangle();
			rect.setRect(imagePos.x, imagePos.y, imagePos.w, imagePos.h);
			g2d.setColor(imagePos.color);
			g2d.fill(rect);

			g2d.setColor(Color.BLACK);
			Font font = new Font(Font.SANS_SERIF, Font.BOLD, 90);
			g2d.setFont(font);

			// Text starts a quarter of the way into the slot and halfway down, so a 500x500 slot
			// at 0,0 gets its name at 125,250. Slots 200 wide or less start the text at the left
			// edge instead, and slots 200 high or less put it 75 below the top.
			int xpos = imagePos.x + imagePos.w / 4;
			int ypos = imagePos.y + imagePos.h / 2;
			if (imagePos.w <= 200) {
				xpos = imagePos.x;
			}
			if (imagePos.h <= 200) {
				ypos = imagePos.y + 75;
			}

			graphics.drawString(imagePos.name, xpos, ypos);
		}

		// ロゴがある場合にロゴを表示させる
		g2d.drawImage(biLogo, 0, 0, null);

		image = ResizeImage.resizeHeight(image, 150);

		return image;
	}

	/**
	 * Maps the leave option to a code: none gives 0, first image 1 and composed 2. With nothing
	 * selected it returns 0.
	 */
	private int getLeaveType() {
		if (radioNone.isSelected()) {
			return 0;
		}
		if (radioOne.isSelected()) {
			return 1;
		}
		if (radioComp.isSelected()) {
			return 2;
		}
		return 0;
	}

	/**
	 * Maps slider values 1 to 5 onto a factor from 1.0 to 1.2 in steps of 0.05; for example, 3
	 * gives 1.0 + 0.05 × 2 = 1.1.
	 */
	float getContrast() {
		int value = contrastSlider.getValue();
		return 1.0F + 0.05F * (value - 1);
	}
}
