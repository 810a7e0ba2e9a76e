/*
 * Protobuf-style builder for message type d, keeping five field values plus a presence bitmask in
 * a. Values arrive through the typed setters, through merging another d, or through the parse loop
 * in c; every path sets the field's bit. b copies all five values into a new d along with only the
 * set bits, a does the same but throws when the result fails its m check, and the copy methods
 * rebuild a fresh builder from b's output.
 */
package cn.jpush.a.a;

public final class e extends com.google.protobuf.jpush.i {
   /**
    * Presence bits: 1, 2, 4, 8 and 16 mark the fields b, c_3, d_2, e and f respectively.
    */
   private int a;
   private long b;
   private com.google.protobuf.jpush.c c_3;
   private com.google.protobuf.jpush.c d_2;
   private int e;
   private com.google.protobuf.jpush.c f;

   /**
    * Package-private; the three c-typed fields start at c.a instead of null.
    */
   e() {
      this.c_3 = com.google.protobuf.jpush.c.a;
      this.d_2 = com.google.protobuf.jpush.c.a;
      this.f = com.google.protobuf.jpush.c.a;
   }

   /**
    * Copies by building a message and merging it into a new builder, so clone, c() and d() all
    * share these semantics.
    */
   private e f() {
      return new e().a(this.b());
   }

   public final e a(d message) {
      // Merging d.a() leaves the builder unchanged; otherwise each of the five fields is copied
      // only when its guard on the message returns true.
      if(message == d.a()) {
         return this;
      } else {
         if(message.b()) {
            this.a(message.d());
         }

         if(message.e()) {
            this.a(message.f());
         }

         if(message.g()) {
            this.b(message.h());
         }

         if(message.i()) {
            this.a(message.j());
         }

         if(message.k()) {
            this.c(message.l());
         }

         return this;
      }
   }

   public final d a() {
      d message = this.b();
      // Unlike b, this refuses a message whose m check returns false.
      if(!message.m()) {
         throw new com.google.protobuf.jpush.m();
      } else {
         return message;
      }
   }

   public final d b() {
      d message = new d(this, (byte) 0);
      int builderBits = this.a;
      int messageBits = 0;
      // Each builder bit maps to the same message bit, e.g. builder bits 5 (1 and 4) give message
      // bits 5, while all five values are copied regardless.
      if((builderBits & 1) == 1) {
         messageBits = 1;
      }

      message.c_3 = this.b;
      if((builderBits & 2) == 2) {
         messageBits |= 2;
      }

      message.d = this.c_3;
      if((builderBits & 4) == 4) {
         messageBits |= 4;
      }

      message.e_2 = this.d_2;
      if((builderBits & 8) == 8) {
         messageBits |= 8;
      }

      message.f = this.e;
      if((builderBits & 16) == 16) {
         messageBits |= 16;
      }

      message.g = this.f;
      message.b = messageBits;
      return message;
   }

   @Override
   public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      return this.c(input, registry);
   }

   @Override
   public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      return this.c(input, registry);
   }

   private e c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
      // reads fields until the end tag 0 or a field that cannot be skipped
      while(true) {
         // Tags follow the protobuf rule field number times 8 plus wire type, e.g. 18 is field 2
         // with wire type 2 and 32 is field 4 with wire type 0.
         int tag = input.a();
         switch(tag) {
         case 0:
            // Tag 0 leaves the switch and reaches the return below, ending the parse.
            break;
         case 8:
            this.a |= 1;
            this.b = input.b();
            continue;
         case 18:
            this.a |= 2;
            this.c_3 = input.d();
            continue;
         case 26:
            this.a |= 4;
            this.d_2 = input.d();
            continue;
         case 32:
            this.a |= 8;
            this.e = input.c();
            continue;
         case 42:
            this.a |= 16;
            this.f = input.d();
            continue;
         default:
            // When input.b rejects the tag, control falls out of the switch and the builder is
            // returned with what was read so far.
            if(input.b(tag)) {
               continue;
            }
         }

         return this;
      }
   }

   public final e a(long value) {
      this.a |= 1;
      this.b = value;
      return this;
   }

   public final e a(com.google.protobuf.jpush.c value) {
      // Null is rejected before the presence bit is set, so a failed call leaves the builder
      // unchanged; b and c below follow the same rule.
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 2;
         this.c_3 = value;
         return this;
      }
   }

   public final e b(com.google.protobuf.jpush.c value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 4;
         this.d_2 = value;
         return this;
      }
   }

   public final e a(int value) {
      this.a |= 8;
      this.e = value;
      return this;
   }

   public final e c(com.google.protobuf.jpush.c value) {
      if(value == null) {
         throw new NullPointerException();
      } else {
         this.a |= 16;
         this.f = value;
         return this;
      }
   }

   @Override
   public final com.google.protobuf.jpush.i c() {
      return this.f();
   }

   @Override
   public final Object clone() {
      return this.f();
   }

   @Override
   public final com.google.protobuf.jpush.b d() {
      return this.f();
   }

   /**
    * Static factory giving outside code a fresh empty builder despite the package-private
    * constructor.
    */
   static e access$1100() {
      return new e();
   }
}
