package ir.mirrajabi.rxcontacts;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820591;

        private string() {
        }
    }

    public static final class id {
        public static final int loader_contact_details = 2131296686;
        public static final int loader_contact_ids = 2131296687;

        private id() {
        }
    }
}
